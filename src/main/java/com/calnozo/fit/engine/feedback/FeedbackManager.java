package com.calnozo.fit.engine.feedback;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.SportApp;

import java.util.ArrayList;
import java.util.List;

public class FeedbackManager {

    private static List<String> questions = new ArrayList<>();
    private static List<Boolean> checked = new ArrayList<>();

    static {
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_1));
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_2));
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_3));
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_4));
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_5));
        questions.add(SportApp.getAppContext().getString(R.string.feedback_question_6));

        for (int i = 0; i < questions.size(); i++) {
            checked.add(false);
        }
    }

    public static List<String> getQuestions() {
        return questions;
    }

    public static void clearChecked() {
        for (int i = 0; i < checked.size(); i++) {
            checked.set(i, false);
        }
    }

    public static void check(int position) {
        checked.set(position, true);
    }

    public static void uncheck(int position) {
        checked.set(position, false);
    }

    public static String getCheckedSummary() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < questions.size(); i++) {
            if (checked.get(i)) {
                builder.append(questions.get(i));
                builder.append(", ");
            }
        }

        return builder.toString();
    }
}
