package com.bradaro.mr.usersdk.profile

import com.bradaro.mr.usersdk.profile.model.ProfileInfoModel
import com.bradaro.mr.usersdk.profile.model.ProfileModel

/**
 * Profile outcomes each return the affected profile ID, which may be null. All failures go through
 * the single onError, and its taskId tells which operation failed. The profile list and its
 * elements are both nullable, so iterate defensively.
 */
public interface ProfileCallBack {
    /**
     * This callback get notified on success for profile creation.
     *
     * @param profileID : the profile ID of the profile which was created.
     */
    public fun onProfileCreated(profileID: String?)

    /**
     * This callback get notified on success for profile updation.
     *
     * @param profileID : the profile ID of the profile which was updated.
     */
    public fun onProfileUpdated(profileID: String?)

    /**
     * This callback get notified on success for profile Deletion.
     *
     * @param profileID : the profile ID of the profile which was deleted.
     */
    public fun onProfileDeleted(profileID: String?)

    /**
     * This callback get notified on success for profile Picture updation.
     *
     * @param profileID : the profile ID of the profile for which the profile picture was updated.
     * @param profileImageUrl : updated profile picture url.
     */
    public fun onProfilePictureUpdated(profileID: String?, profileImageUrl: String?)

    /**
     * This callback get notified on success for profile Picture deletion.
     *
     * @param profileID : the profile ID of the profile for which the profile picture was deleted.
     */
    public fun onProfilePictureDeleted(profileID: String?)

    /**
     * This callback get notified of active profile details.
     * @param profileInfoModel : it gives full information of profile.
     * @see ProfileInfoModel
     */
    public fun onActiveProfileInfo(profileInfoModel: ProfileInfoModel?)

    /**
     * This callback get notified of profile details.
     *
     * @param profileInfoModel : it gives full information of profile.
     * @see ProfileInfoModel
     */
    public fun onProfileInfo(profileInfoModel: ProfileInfoModel?)

    /**
     * Callback method to return the profiles those are available under user's account.
     *
     * @param profiles : list of profile associated with user's account.
     * @see ProfileModel
     */
    public fun onProfilesDataReceived(profiles: ArrayList<ProfileModel?>?)

    /**
     * Callback method to notify on switching profile success.
     *
     *  @param profileID : profile ID of the profile to which the user has switched.
     */
    public fun onSwitchProfile(profileID: String?)

    /**
     * This callback get notified on any error for the  above operations.
     *
     * @param taskId       : task identifier of the failed operation.
     * @param errorCode    : error code.
     * @param errorMessage : error message.
     */
    public fun onError(taskId: Int, errorCode: String?, errorMessage: String?)
}
