/*
 * Plain holder for theme screen state: a LiveData of a (theme, integer) pair, the last fetched
 * ThemeV2Response, a name and a position. Nothing is synchronized, and the response stays null
 * until setThemeResponse is called.
 */
package com.belnelio.recorder.features.themes.objects;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.belnelio.recorder.features.themev2.model.ThemeV2Response;
import com.belnelio.schema.theme.Theme;
import com.belnelio.utils.general.UiUtils;

import timber.log.Timber;

public class ThemeState
{
    private MutableLiveData<Pair<Theme, Integer>> themeInfo = new MutableLiveData<>();
    private ThemeV2Response themeResponse = null;

    private String name;

    private int position;

    public ThemeState()
    {

    }

    public MutableLiveData<Pair<Theme, Integer>> getThemeInfo()
    {
        return themeInfo;
    }

    /**
     * On the main thread, setValue delivers to observers at once. From other threads, postValue
     * queues delivery to the main thread, and if several posts happen before dispatch, observers
     * see only the last one.
     */
    public void setThemeInformation(Pair<Theme, Integer> themeInfo)
    {
        Timber.tag("ThemeState").d("setThemeInformation");

        if (UiUtils.isMainThread())
        {
            getThemeInfo().setValue(themeInfo);
        }
        else
        {
            getThemeInfo().postValue(themeInfo);
        }
    }

    /**
     * Null until set. Callers that read getThemes() from it rely on it having been set first.
     */
    @Nullable
    public ThemeV2Response getThemeResponse()
    {
        return themeResponse;
    }

    public void setThemeResponse(ThemeV2Response themeResponse)
    {
        this.themeResponse = themeResponse;
    }

    public String getName()
    {
        return name;
    }

    public int getPosition()
    {
        return position;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
