/*
 * Mutable bean for one review, filled through setters before posting. Most fields can only be
 * written, and only score, content and the picture list can be read back.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One product review of an order, as posted to the server.
 */
public class Comment {

    private String billNum;
    private int score;
    private String content;
    private int productId;
    private String userName;
    private int memId;
    /**
     * Starts empty rather than null, so getPics and addPics work on a fresh Comment.
     */
    private List<String> pics = new ArrayList<>();

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public List<String> getPics() {
        return pics;
    }

    /**
     * Appends rather than replaces, so repeated calls add up and duplicates are kept; a null
     * argument throws NullPointerException.
     */
    public void addPics(ArrayList<String> pics) {
        this.pics.addAll(pics);
    }
}
