/*
 * Turns Zendesk user and organization lists into id-keyed maps and recognises the closed request
 * status.
 */
package com.belnelio.recorder.features.help.zendesk;

import com.zendesk.sdk.model.request.Organization;
import com.zendesk.sdk.model.request.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small helpers over Zendesk responses.
 */
public class ZendeskHelper {

    /**
     * A null list gives an empty map; if two users share an id, the later one wins.
     */
    public static Map<Long, User> mapUsersById(List<User> users) {
        Map<Long, User> usersById = new HashMap<>();
        if (users != null) {
            for (User user : users) {
                usersById.put(user.getId(), user);
            }
        }
        return usersById;
    }

    public static Map<Long, Organization> mapOrganizationsById(List<Organization> organizations) {
        Map<Long, Organization> organizationsById = new HashMap<>();
        if (organizations != null) {
            for (Organization organization : organizations) {
                organizationsById.put(organization.getId(), organization);
            }
        }
        return organizationsById;
    }

    /**
     * A closed request takes no further comments.
     */
    public static boolean isClosedStatus(String status) {
        // The comparison ignores case, so "Closed" also counts, while a null status does not.
        return "closed".equalsIgnoreCase(status);
    }
}
