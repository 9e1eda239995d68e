parcelable android.net.Uri;
parcelable com.bradaro.mr.appservicesdk.permission.Permission;
parcelable com.bradaro.mr.usersdk.auth.AuthResponseModel;
parcelable com.bradaro.mr.usersdk.account.AccountInfoModel;
