/*
 * Adds to a view group's saved state the id of its kept presenter. writeToParcel writes the
 * parent's state and then the id, and the private Parcel constructor reads them back in that same
 * order, so the two must stay in step.
 */
package com.belsatra.repository.framework.mvp.support.delegate.viewgroup;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A view group's saved state plus the id under which its presenter is kept across rotation.
 */
public class MvpSavedState extends View.BaseSavedState {

    /**
     * Android rebuilds this state from a Parcel through CREATOR, which calls the private
     * constructor.
     */
    public static final Parcelable.Creator<MvpSavedState> CREATOR = new Parcelable.Creator<MvpSavedState>() {
        @Override
        public MvpSavedState createFromParcel(Parcel in) {
            return new MvpSavedState(in);
        }

        @Override
        public MvpSavedState[] newArray(int size) {
            return new MvpSavedState[size];
        }
    };

    private int mosbyViewId;

    public MvpSavedState(Parcelable superState) {
        super(superState);
    }

    private MvpSavedState(Parcel in) {
        super(in);
        mosbyViewId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mosbyViewId);
    }

    public int getMosbyViewId() {
        return mosbyViewId;
    }

    public void setMosbyViewId(int mosbyViewId) {
        this.mosbyViewId = mosbyViewId;
    }
}
