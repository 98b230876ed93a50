/*
 * Builds the tutorial page lists. There are three single-entry lists, one each for first run,
 * capture and captured, plus allTutorials, which joins them in that order into three pages. Each
 * call returns a new list, so a caller can change it without affecting later calls.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import com.garrevel.shinecamera.R;

import java.util.ArrayList;

public class TutorialPages {

    public static ArrayList<TutorialModel> firstRunTutorials() {
        TutorialModel firstRun = new TutorialModel(R.string.tutorial_first_run_first, R.drawable.ic_tutorial);
       ArrayList<TutorialModel> tutorials = new ArrayList<>();
        tutorials.add(firstRun);
        return tutorials;
    }

    public static ArrayList<TutorialModel> captureTutorials() {
        TutorialModel capture = new TutorialModel(R.string.tutorial_i_capture_first, R.drawable.ic_camera_button);
        ArrayList<TutorialModel> tutorials = new ArrayList<>();
        tutorials.add(capture);
        return tutorials;
    }

    public static ArrayList<TutorialModel> capturedTutorials() {
        TutorialModel captured = new TutorialModel(R.string.tutorial_iam_captured_first, R.drawable.ic_capture_button);
        ArrayList<TutorialModel> tutorials = new ArrayList<>();
        tutorials.add(captured);
        return tutorials;
    }

    /**
     * The order here is the page order, so a pager built from this list shows first run, then
     * capture, then captured.
     */
    public static ArrayList<TutorialModel> allTutorials(){
        ArrayList<TutorialModel> allTutorials = new ArrayList<>();
        allTutorials.addAll(firstRunTutorials());
        allTutorials.addAll(captureTutorials());
        allTutorials.addAll(capturedTutorials());
        return allTutorials;
    }
}
