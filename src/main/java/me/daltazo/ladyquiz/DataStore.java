/*
 * Holds the game's shared, static quiz state: the question list and two generations of the
 * ranking, the newest and the one before it. preload() clears everything, and startGame() clears
 * only the rankings and the round counter. Round numbers given to the accessors start at 1 and
 * select element round - 1 of the question list. setResults() turns each batch of round results
 * into ranking rows. It reads the previous score from the still-current ranking before it shifts
 * that ranking into the previous slot.
 */
package me.daltazo.ladyquiz;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The game's questions and rankings. A question is [text, answer0..answer3, correct index]; a
 * ranking row is seven strings: [server name, icon, name, score, round points, time in ms, round].
 */
abstract class DataStore {

    protected static JSONArray rounds = new JSONArray();
    protected static ArrayList currentRanking = new ArrayList();
    protected static ArrayList previousRanking = new ArrayList();
    /**
     * Counts the setResults() calls since the last startGame(), and is stored as the last field of
     * every row built in that call.
     */
    protected static int resultRound = 0;

    protected static void preload() {
        rounds = new JSONArray();
        startGame();
    }

    protected static void setRounds(JSONArray array) {
        rounds = array;
    }

    /**
     * Leaves the question list as it is, so a new game can reuse the questions already loaded.
     */
    protected static void startGame() {
        currentRanking = new ArrayList();
        previousRanking = new ArrayList();
        resultRound = 0;
    }

    /**
     * Valid rounds run from 1 to the number of questions; with five questions, rounds 1 to 5 pass
     * and 0 or 6 fail.
     */
    protected static boolean hasRound(int round) {
        return round >= 1 && round <= rounds.length();
    }

    protected static String getQuestion(int round) {
        return rounds.optJSONArray(round - 1).optString(0);
    }

    protected static String getAnswerText(int round, int index) {
        // Answer index 0..3 maps to elements 1..4 of the question array, after the text; index 2
        // reads element 3.
        return rounds.optJSONArray(round - 1).optString(index + 1);
    }

    protected static int getCorrectAnswer(int round) {
        JSONArray question = rounds.optJSONArray(round - 1);
        // Gives -1 when the round has no question array or its element 5 is missing or not a
        // number.
        return (question == null) ? -1 : question.optInt(5, -1);
    }

    /**
     * Takes a round's results, each [id, icon, name, score, answer, server name, time], as the
     * new current ranking, best score first, the shorter time first on a tie.
     */
    protected static void setResults(ArrayList results) {
        // Incremented before the rows are built, so the first batch after startGame() is tagged
        // round "1".
        resultRound++;
        ArrayList ranking = new ArrayList();
        for (Object result : results) {
            ArrayList entry = (ArrayList) result;
            String key = (String) entry.get(5);
            String score = (String) entry.get(3);
            // findScore reads currentRanking, which still holds the last round here; a previous
            // score of 300 and a new one of 450 give 150, while a player new to the ranking gets 0
            // and so a delta of 450.
            int delta = Integer.parseInt(score) - Integer.parseInt(findScore(key));
            ArrayList row = new ArrayList();
            row.add(key);
            row.add(entry.get(1));
            row.add(entry.get(2));
            row.add(score);
            row.add(String.valueOf(delta));
            row.add(entry.get(6));
            row.add(String.valueOf(resultRound));
            ranking.add(row);
        }
        // Sorts by score, highest first, since rowB is compared before rowA, then by time, lowest
        // first; two rows at 500 with times 1200 and 900 end in the order 900, 1200.
        Collections.sort(ranking, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                ArrayList rowA = (ArrayList) a;
                ArrayList rowB = (ArrayList) b;
                int byScore = Integer.compare(Integer.parseInt((String) rowB.get(3)), Integer.parseInt((String) rowA.get(3)));
                if (byScore != 0) return byScore;
                return Long.compare(Long.parseLong((String) rowA.get(5)), Long.parseLong((String) rowB.get(5)));
            }
        });
        // This swap must follow the loop, because the deltas above were computed against the
        // ranking that now becomes the previous one.
        previousRanking = currentRanking;
        currentRanking = ranking;
    }

    /**
     * A linear search on the server name in field 0; a key not found yields "0", so the whole
     * score counts as gained.
     */
    protected static String findScore(String key) {
        for (Object row : currentRanking) {
            if (key.equals(((ArrayList) row).get(0))) return (String) ((ArrayList) row).get(3);
        }
        return "0";
    }

    protected static int getPlayerCount() {
        return currentRanking.size();
    }

    protected static ArrayList getCurrentRanking() {
        return currentRanking;
    }

    protected static ArrayList getPreviousRanking() {
        return previousRanking;
    }
}
