package com.calladex.health.function.plan.skin.model;

import java.util.List;

/**
 * One question of the skin test (assets skin_test_question*.json) with its answers in order.
 */
public class TestSkinQuestion {
    private String question;
    private List<String> answer;

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswer() {
        return answer;
    }
}
