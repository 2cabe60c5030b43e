/*
 * A one-method callback through which Pagination reports each page change.
 */
package com.cydeto.ebeat;

/**
 * Receives the page the user chose in a Pagination footer. isPage is always true from the pager:
 * the screens pass it on to the server as isPagination.
 */
interface PageCallBack {
    void onCallBack(int page, boolean isPage);
}
