/*
 * Rating summary: the average as a float, the number of raters, and one ScoreDetail per star level
 * holding that level's count.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 游戏评分：平均分、评分人数和各星级人数(5星在前)
 */
public class GameScore {
    private float avg;
    private int total;
    private List<ScoreDetail> scores;

    public float getAvg() {
        return avg;
    }

    public int getTotal() {
        return total;
    }

    public List<ScoreDetail> getScores() {
        return scores;
    }

    public static class ScoreDetail {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
