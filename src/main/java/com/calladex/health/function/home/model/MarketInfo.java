/*
 * Holds the four marketing blocks of one reply, each a plain nested class read only through
 * getters. Nothing in these classes writes a field, so a block missing from the reply leaves its
 * getter returning null, and callers must check for that before reading status. A missing status
 * inside a block stays 0, the value that hides the item.
 */
package com.calladex.health.function.home.model;

/**
 * Reply of Health2Buy/getMarketing: the drawer shop entry and its subscript, the home pop-up layer
 * and the home ad card. status 0 hides an item; action_type 1 opens url in the app, 2 in the
 * browser, 3 in a shop app.
 */
public class MarketInfo {

    private SidemenuEntryBean sidemenu_entry;
    private SidemenuSubscriptBean sidemenu_subscript;
    private HomePageLayerBean home_page_layer;
    private HomePageAdBean home_page_ad;

    public SidemenuEntryBean getSidemenu_entry() {
        return sidemenu_entry;
    }

    public SidemenuSubscriptBean getSidemenu_subscript() {
        return sidemenu_subscript;
    }

    public HomePageLayerBean getHome_page_layer() {
        return home_page_layer;
    }

    public HomePageAdBean getHome_page_ad() {
        return home_page_ad;
    }

    /**
     * Drawer shop entry, drawn from image and content; action_type and url say where a tap goes.
     */
    public static class SidemenuEntryBean {
        private int status;
        private String image;
        private String content;
        private int action_type;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public int getAction_type() {
            return action_type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Subscript of the drawer entry: text only, with no image field, but with its own action_type
     * and url.
     */
    public static class SidemenuSubscriptBean {
        private int status;
        private String content;
        private int action_type;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public int getAction_type() {
            return action_type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Home pop-up layer, the only block carrying texts for two buttons, btn_cancel_text and
     * btn_confirm_text, next to its image and content.
     */
    public static class HomePageLayerBean {
        private int status;
        private String image;
        private String content;
        private String btn_cancel_text;
        private String btn_confirm_text;
        private int action_type;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public String getBtn_cancel_text() {
            return btn_cancel_text;
        }

        public String getBtn_confirm_text() {
            return btn_confirm_text;
        }

        public int getAction_type() {
            return action_type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Home ad card: image only, with no content text, plus its own action_type and url.
     */
    public static class HomePageAdBean {
        private int status;
        private String image;
        private int action_type;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getImage() {
            return image;
        }

        public int getAction_type() {
            return action_type;
        }

        public String getUrl() {
            return url;
        }
    }
}
