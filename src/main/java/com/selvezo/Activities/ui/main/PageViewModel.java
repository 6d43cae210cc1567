/*
 * Keeps a page's title and image URL as observable strings: callers push values in through
 * setTitle and setImage, and observers read them back through getText and getUrl, each of which
 * maps its source unchanged.
 */
package com.selvezo.Activities.ui.main;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

/**
 * Holds the title and image URL shown on a single tab page.
 */
public class PageViewModel extends ViewModel {

    private MutableLiveData<String> mTitle = new MutableLiveData<>();
    /**
     * The mapping returns its input as is, so getText observers see exactly the strings passed to
     * setTitle; Transformations.map only follows the source while the returned LiveData has an
     * active observer.
     */
    private LiveData<String> mText = Transformations.map(mTitle, new Function<String, String>() {
        @Override
        public String apply(String input) {
            return input;
        }
    });

    private MutableLiveData<String> mImage = new MutableLiveData<>();
    private LiveData<String> mUrl = Transformations.map(mImage, new Function<String, String>() {
        @Override
        public String apply(String input) {
            return input;
        }
    });

    /**
     * MutableLiveData.setValue must run on the main thread and throws otherwise, so both setters
     * share that rule.
     */
    public void setTitle(String title){
        mTitle.setValue(title);
    }

    public void setImage(String url){
        mImage.setValue(url);
    }

    public LiveData<String> getText(){
        return mText;
    }
    public LiveData<String> getUrl(){
        return mUrl;
    }
}
