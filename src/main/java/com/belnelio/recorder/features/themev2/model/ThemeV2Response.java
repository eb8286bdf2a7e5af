/*
 * A Gson-mapped holder whose "themes" JSON array is read into a list of Theme objects.
 */
package com.belnelio.recorder.features.themev2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belnelio.schema.theme.Theme;

import java.util.List;

public class ThemeV2Response
{

    @SerializedName("themes")
    @Expose
    private List<Theme> themes = null;

    public List<Theme> getThemes()
    {
        return themes;
    }

}
