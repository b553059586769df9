/*
 * Decides whether a user may use an import template: a template without a restricted scope is open
 * to every user, otherwise the user must appear in the template's user list.
 */
package kd.bos.form.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TemplateUtil {

    private static final String APPLYSCOPE = "applyscope";
    private static final String BOS_IMPORTTEMPLATE = "bos_importtemplate";
    private static final String FBASEDATAID = "fbasedataid";

    public static boolean validateTemplatePermission(Object templateId, long userId) {
        DynamicObject templateDynamicObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,
                BOS_IMPORTTEMPLATE);
        // When applyscope is false the user list is never read and the method returns true.
        boolean applyScope = templateDynamicObject.getBoolean(APPLYSCOPE);
        if (applyScope) {
            DynamicObjectCollection users = templateDynamicObject.getDynamicObjectCollection("users");
            return userTemplatePermission(userId, users);
        }
        return true;
    }

    private static boolean userTemplatePermission(long userId, DynamicObjectCollection users) {
        for (DynamicObject user : users) {
            // Keys that are not Long never match, so such users are refused; e.g. userId 100
            // matches only a Long key of 100.
            Object userPk = user.getDynamicObject(FBASEDATAID).getPkValue();
            if (userPk instanceof Long) {
                if (userId == (long) userPk) {
                    return true;
                }
            }
        }
        return false;
    }
}
