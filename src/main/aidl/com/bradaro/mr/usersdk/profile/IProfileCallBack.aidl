package com.bradaro.mr.usersdk.profile;

/** Profile results, as JSON text, that the profile service sends to ProfileAPI. */
oneway interface IProfileCallBack {
    void onProfilesDataReceived(String profiles);
    void onProfileCreated(String profileID);
    void onProfileUpdated(String profileID);
    void onProfilePictureUpdated(String profileID, String profileImageUrl);
    void onProfilePictureDeleted(String profileID);
    void onProfileDeleted(String profileID);
    void onProfileInfo(String profileJsonModel);
    void onActiveProfileInfo(String profileJsonModel);
    void onSwitchProfile(String profileId);
    void onError(int taskId, String errorCode, String errorMessage);
}
