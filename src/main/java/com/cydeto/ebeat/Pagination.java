/*
 * Holds currentPage and totalPages and keeps the footer in step with them. A button click checks
 * the bounds, goTo moves the page, update redraws the label and buttons, and only then is the
 * callback told, so the screen loads a page the footer already shows.
 */
package com.cydeto.ebeat;

import android.view.View;
import android.widget.TextView;

/**
 * Drives a pagination_footer: prev and next step one page, the page label shows where the user
 * is, and each step calls back with the new page so the screen loads it. Pages count from 1; the
 * screen has already loaded page 1 when this is built.
 */
public class Pagination {
    int totalRec;
    int perPage;
    int totalPages;
    int currentPage = 1;
    PageCallBack callBack;
    View prev;
    View next;
    TextView page;

    /**
     * totalRec records shown perPage at a time. A perPage of 0 or less counts as one record per
     * page, and there is always at least one page.
     */
    public Pagination(int totalRec, int perPage, View footer, PageCallBack callBack) {
        this.totalRec = totalRec;
        this.perPage = perPage;
        this.callBack = callBack;
        int size = Math.max(1, perPage);
        // Ceiling division: 45 records at 10 per page give (45 + 9) / 10 = 5 pages, and 0 records
        // still give 1 page. If the sum overflows to a negative number, the result is 1 page.
        totalPages = Math.max(1, (totalRec + size - 1) / size);

        prev = footer.findViewById(R.id.prev);
        next = footer.findViewById(R.id.next);
        page = footer.findViewById(R.id.page);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 1) {
                    goTo(currentPage - 1);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < totalPages) {
                    goTo(currentPage + 1);
                }
            }
        });
        // update rather than goTo, so building the footer draws page 1 without asking the screen
        // to load it again.
        update();
    }

    private void goTo(int newPage) {
        currentPage = newPage;
        update();
        callBack.onCallBack(currentPage, true);
    }

    /**
     * Shows "Page 2 of 5"; prev is off on the first page and next on the last.
     */
    private void update() {
        page.setText("Page " + currentPage + " of " + totalPages);
        prev.setEnabled(currentPage > 1);
        prev.setAlpha(currentPage > 1 ? 1f : 0.4f);
        next.setEnabled(currentPage < totalPages);
        next.setAlpha(currentPage < totalPages ? 1f : 0.4f);
    }
}
