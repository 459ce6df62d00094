/*
 * Exposes the stories preview state as LiveData that is created lazily on first access.
 * onCloseClicked publishes a model built with true. getStoriesPreview must have been called first,
 * since onCloseClicked writes to the field without checking for null.
 */
package com.talsalio.storiesedit.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talsalio.storiesedit.model.StoriesPreviewModel;

public class StoriesPreviewViewModel extends ViewModel {

    private MutableLiveData<StoriesPreviewModel> storiesPreviewMutableLiveData;


    /**
     * Repeated calls return the same instance, so every observer sees the same updates.
     */
    public LiveData<StoriesPreviewModel> getStoriesPreview() {
        if (storiesPreviewMutableLiveData == null) {
            storiesPreviewMutableLiveData = new MutableLiveData<>();
        }
        return storiesPreviewMutableLiveData;
    }


    public void onCloseClicked() {
        StoriesPreviewModel storiesPreviewModel = new StoriesPreviewModel(true);
        // setValue delivers synchronously and must be called on the main thread.
        storiesPreviewMutableLiveData.setValue(storiesPreviewModel);
    }


}
