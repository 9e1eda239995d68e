package com.bradaro.mr.usersdk.profile;

import com.bradaro.mr.usersdk.profile.IProfileCallBack;

/** The user service's profile service (binder code 2), used by ProfileAPI. */
interface IProfileService {
    void registerProfileCallBack(IProfileCallBack callBack);
    void unregisterProfileCallBack(IProfileCallBack callBack);
    void getProfiles(String authToken);
    String getSupportedLaungaugeList(String authToken);
    void createProfile(String authToken, String jsonData);
    void updateProfile(String authToken, String profileId, String jsonData);
    void updateProfilePicture(String authToken, String profileId, String imagePath);
    void deleteProfilePicture(String authToken, String profileId);
    void deleteProfile(String authToken, String profileId);
    void getProfileInfo(String authToken, String profileId);
    void getActiveProfileInfo(String authToken, String jsonData);
    void switchProfile(String authToken, String profileId, String jsonData);
    String getDeviceID();
    String getActiveProfileName();
}
