/*
 * Daily quiz data from the server: today's question and options, the correct and chosen option
 * positions once answered, this month's right-answer count and log, and the rule lines.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 每日答题：题目、选项、本月答题记录和规则
 */
public class DataQuestion {
    private int id;
    private String question;
    private List<String> options;
    /**
     * Option positions, counted from 0 as the answer request sends them. Both stay -1 until the
     * user has answered today.
     */
    private int right_answer = -1;
    private int user_answer = -1;
    /**本月答对次数*/
    private int month_right_days;
    private List<SignInfo> month_logs;
    /**规则*/
    private List<String> msg;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getCorrectAnswerPosition() {
        return right_answer;
    }

    public int getUserAnswerPosition() {
        return user_answer;
    }

    /**
     * True once user_answer leaves its -1 default, e.g. 2 after picking the third option;
     * right_answer is not consulted.
     */
    public boolean hasAnswer() {
        return user_answer != -1;
    }

    public int getMonth_right_days() {
        return month_right_days;
    }

    public List<SignInfo> getMonth_logs() {
        return month_logs;
    }

    public List<String> getMsg() {
        return msg;
    }
}
