package com.Dravidor.walksalary.LuckDraw;

/**
 * One option of the daily guess: the ocean shown, the question it answers, its position (index)
 * and the right position (answer). state is 0 unanswered, 1 answered right, 2 answered wrong.
 */
public class GuessItem {
    public String ocean;
    public String question;
    public int state;
    public int index;
    public int answer;
}
