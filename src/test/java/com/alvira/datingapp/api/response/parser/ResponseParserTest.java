/*
 * Runs UserParser on hand-made response envelopes: the object under d.content becomes a User, and
 * an e array of error codes makes parse throw a BackendException carrying those codes even when d
 * is also present.
 */
package com.alvira.datingapp.api.response.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvira.datingapp.api.response.BackendException;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Test;

public class ResponseParserTest {

    @Test
    public void parsesContentOfDataEnvelope() throws Exception {
        // The gender arrives as the string "1" and must parse to Gender.FEMALE; isregistration
        // maps to isRegistration.
        User user = new UserParser().parse(null, JsonParser.parseString(
                "{\"d\":{\"content\":{\"userId\":\"u1\",\"name\":\"Anna\",\"gender\":\"1\",\"isregistration\":true}}}").getAsJsonObject());
        assertEquals("u1", user.getUserId());
        assertEquals("Anna", user.getName());
        assertEquals(Gender.FEMALE, user.getGender());
        assertTrue(user.isRegistration());
    }

    @Test
    public void errorArrayThrowsBackendExceptionEvenWithData() {
        try {
            // The data under d would parse, but the e array must win.
            new UserParser().parse(null, JsonParser.parseString(
                    "{\"e\":[1004,1005],\"d\":{\"content\":{\"userId\":\"u1\"}}}").getAsJsonObject());
            // fail throws an AssertionError, which the BackendException catch below does not
            // swallow.
            fail("no BackendException");
        } catch (BackendException e) {
            // The codes come back in the order of the e array.
            assertEquals(Arrays.asList(1004, 1005), e.getErrorCodes());
        }
    }
}
