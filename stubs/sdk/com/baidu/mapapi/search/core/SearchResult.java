/*
 * Stand-in for Baidu's search result base, which no registry serves: the outcome code of a
 * search on Baidu's servers (which the stand-in cannot reach, so its searches find nothing).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;

    public SearchResult() {
    }

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
