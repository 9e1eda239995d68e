/*
 * Tests the JSON parsing of profile lists, profile info and supported languages under Robolectric.
 * Before each test the SDK's static state is reset, because LanguageModel keeps the language list
 * it parsed in a static collection and would otherwise carry it from one test into the next.
 */
package com.bradaro.mr.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bradaro.mr.usersdk.profile.model.LanguageModel;
import com.bradaro.mr.usersdk.profile.model.ProfileInfoJsonModel;
import com.bradaro.mr.usersdk.profile.model.ProfileJsonListModel;
import com.bradaro.mr.usersdk.profile.model.ProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of parsing the service's JSON envelopes for profiles and languages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJsonTest {
    @Before
    public void setUp() throws Exception {
        // Clears the cached language list along with the other singletons, so the caching test
        // does not depend on which test ran first.
        UserSdkSetup.reset();
    }

    @Test
    public void aProfileListKeepsItsNullEntriesAndDefaults() {
        ArrayList<ProfileModel> list = ProfileJsonListModel.getProfileJsonListModel(
                "{\"data\":[{\"profileId\":\"p1\",\"isActive\":true},null]}");
        // Only profileId "p1" and isActive true come from the JSON. The other fields take their
        // defaults: null strings, false, -1 and -1f. The null array element stays in the list as a
        // null entry and is not dropped.
        assertEquals(Arrays.asList(new ProfileModel(null, true, null, "p1", null, null, false, -1, null, -1f), null), list);
    }

    @Test
    public void noDataMeansNoList() {
        assertNull(ProfileJsonListModel.getProfileJsonListModel(null));
        // An envelope without a "data" key gives null, the same as null input.
        assertNull(ProfileJsonListModel.getProfileJsonListModel("{}"));
        assertNull(ProfileInfoJsonModel.getProfileInfoJsonModel(""));
        // An empty data object still yields a model, and its calling code defaults to 91.
        assertEquals(91, ProfileInfoJsonModel.getProfileInfoJsonModel("{\"data\":{}}").getCallingCode());
    }

    @Test
    public void theFirstLanguageListIsKeptForLaterCalls() {
        assertNull(LanguageModel.getSupportedLanguageJsonToList(null));
        // Unlike null input, an envelope without data gives an empty list. That empty result does
        // not stop the next call from filling the list.
        assertEquals(List.of(), LanguageModel.getSupportedLanguageJsonToList("{}"));
        ArrayList<LanguageModel> first = LanguageModel.getSupportedLanguageJsonToList(
                "{\"data\":[{\"code\":\"en\",\"name\":\"English\"}]}");
        assertEquals(List.of(new LanguageModel("en", "English")), first);

        // Once filled, the list is handed back as the same object and the new JSON is ignored, so
        // "hi" is never added and the size stays 1.
        assertSame(first, LanguageModel.getSupportedLanguageJsonToList(
                "{\"data\":[{\"code\":\"hi\",\"name\":\"Hindi\"}]}"));
        assertEquals(1, first.size());
        // Empty input yields null even while a list is cached.
        assertNull(LanguageModel.getSupportedLanguageJsonToList(""));
    }
}
