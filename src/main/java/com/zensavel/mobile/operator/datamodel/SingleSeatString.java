package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SingleSeatString {
    /**
     * Shared by every comparison; compare is synchronized, so concurrent sorts with the
     * comparator do not overwrite each other's split results.
     */
    static List<String> firstsingleseatDetailList = new ArrayList<String>();
    static List<String> secondsingleseatDetailList = new ArrayList<String>();
    public String title;
    public String seattype;

    public SingleSeatString(String seattype, String title) {

        this.seattype = seattype;
        this.title = title;
    }

    public SingleSeatString(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeattype() {
        return seattype;
    }

    public void setSeattype(String seattype) {
        this.seattype = seattype;
    }

    /**
     * Each entry must have at least three comma-separated fields, or get(2) throws. For example
     * "A, 1, 10" sorts before "B,2,9" because "10" < "9" as text.
     */
    public static Comparator<String> columnwiseComparator = new Comparator<String>() {

        public synchronized int compare(String first, String second) {

            // Spaces are removed first, so " 10" and "10" compare equal.
            firstsingleseatDetailList = Arrays.asList(first.replace(" ", "").split(","));
            secondsingleseatDetailList = Arrays.asList(second.replace(" ", "").split(","));

            //ascending order of the third comma-separated field, compared as text
            return firstsingleseatDetailList.get(2).compareTo(secondsingleseatDetailList.get(2));
        }
    };
}
