/*
 * Holds one content string, with a getter, a setter and a toString that prints the value in
 * quotes.
 */
package com.elnodex.bean;

public class ActivationData {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ActivationData{" +
                "content='" + content + '\'' +
                '}';
    }

}
