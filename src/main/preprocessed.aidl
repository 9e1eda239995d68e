parcelable android.net.Uri;
