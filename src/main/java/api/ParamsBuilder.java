/*
 * Builds the form-field maps that RequestHelper posts. The first build copies the caller's fields
 * and adds action, plus userid when a login is stored. The second calls the first, then encodes
 * the active classes into one classidarr field.
 */
package api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import application.HomeWorkCatApplication;
import model.ClassModel;
import model.UserModel;

/**
 * The common request fields: the action name and, once logged in, the user's id. The map that
 * comes back is the caller's to add to.
 */
public class ParamsBuilder {

    public static Map<String, String> build(String action, Map<String, String> params) {
        // Works on a copy, so the caller's map is never changed. action and userid overwrite any
        // keys of the same name in params.
        Map<String, String> map = new HashMap<String, String>(params);
        map.put("action", action);
        UserModel user = HomeWorkCatApplication.getLoginInfo();
        if (user != null) map.put("userid", String.valueOf(user.userId));
        return map;
    }

    /**
     * Adds the chosen classes as "({classid =ID;},{classid =ID;})"; the "全部" row has no id.
     */
    public static Map<String, String> build(String action, Map<String, String> params, List<ClassModel> classes) {
        Map<String, String> map = build(action, params);
        StringBuilder ids = new StringBuilder();
        for (ClassModel cm : classes) {
            // Only active and classId decide; inactive is not read, so a row that is active
            // because it is locked is sent too. Ids 5 and 9 active give "({classid =5;},{classid
            // =9;})"; none active give "()".
            if (!cm.active || cm.classId == null) continue;
            if (ids.length() > 0) ids.append(",");
            ids.append("{classid =").append(cm.classId).append(";}");
        }
        map.put("classidarr", "(" + ids + ")");
        return map;
    }
}
