/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.program.ProgramList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.program;

import java.util.List;

public class ProgramList {
    private List<Program> mProgramList;

    public List<Program> getmProgramList() {
        return mProgramList;
    }
}
