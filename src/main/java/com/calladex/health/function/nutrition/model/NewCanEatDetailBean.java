package com.calladex.health.function.nutrition.model;

import java.util.List;

/**
 * The detail of a food in the "can I eat it?" lookup for other languages
 * (Health2FoodAsk/detailEn): its sections, each a title (may be empty) and a text segment.
 */
public class NewCanEatDetailBean {

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public static class Content {

        private String title;
        private String segment;

        public String getTitle() {
            return title;
        }

        public String getSegment() {
            return segment;
        }
    }
}
