/*
 * Reuses VedioListAdapter's two-videos-per-row display but fetches from the search endpoint for
 * the word in args. The first page uses offset 0 and later pages use the number of cells shown,
 * with a cache key made from the word and the last item id.
 */
package com.telriria.client.adapter;

import android.content.Context;

import com.telriria.client.AppConfig;

public class SearchAdpter extends VedioListAdapter {
    
    public static String argSearchWord = "search";

    public SearchAdpter(Context context) {
        super(context);
    }
    
    @Override
    public String getDataCacheKey() {
       return "list_search_" + getSearchWord() + "_" + getLastItemId();
    }

    @Override
    public String getDataUrl() {
        return AppConfig.getSearchVedioUrl(0, getSearchWord());
    }
    
    @Override
    public String getMoreDataUrl() {
        return AppConfig.getSearchVedioUrl(getCellCount(), getSearchWord());
    }

    /**
     * args must be set before any URL or key is built; a missing key yields null, which the cache
     * key turns into the text "null".
     */
    public String getSearchWord(){
        return args.getString(argSearchWord);
    }
    
}
