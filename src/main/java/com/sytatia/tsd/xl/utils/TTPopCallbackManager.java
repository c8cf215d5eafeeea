package com.sytatia.tsd.xl.utils;

import com.sytatia.tsd.xl.data.js.TTPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the TTPops of closed pages until the page below shows and handles them.
 */
public class TTPopCallbackManager {
    private static final TTPopCallbackManager INSTANCE = new TTPopCallbackManager();
    private final List<TTPop> list = new ArrayList<>();

    public static TTPopCallbackManager getInstance() {
        return INSTANCE;
    }

    public void add(TTPop pop) {
        if (pop != null) list.add(pop);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * A copy, so the caller may clear while it walks the list.
     */
    public List<TTPop> getList() {
        return new ArrayList<>(list);
    }

    public void clear() {
        list.clear();
    }
}
