/*
 * Holds a question title and its answer text, set only in the constructor and read by FaqAdapter
 * when binding a row.
 */
package com.garrevel.shinecamera.behaviour.faq.adapter;

public class FaqItem {

    private String title;

    private String answer;

    public FaqItem(String title, String answer) {
        this.title = title;
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
