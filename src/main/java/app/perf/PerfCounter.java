/*
 * Named long counter that can travel through a Parcel. writeToParcel writes the name and then the
 * current count, and the Parcel constructor used by CREATOR reads them back in that same order.
 * The count lives in an AtomicLong, so updates through it are atomic, and a parcel holds only the
 * value at the moment it was written.
 */
package app.perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public final class PerfCounter implements Parcelable {
    public final String name;
    public final AtomicLong count;

    public PerfCounter(String str) {
        this.name = str;
        this.count = new AtomicLong(0L);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeLong(this.count.get());
    }

    @Override
    public final int describeContents() {
        // Zero means none of the written fields is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<PerfCounter> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new PerfCounter(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new PerfCounter[i];
        }
    };

    public PerfCounter(Parcel parcel) {
        this.name = parcel.readString();
        this.count = new AtomicLong(parcel.readLong());
    }

    public final long getCount() {
        return this.count.get();
    }
}
