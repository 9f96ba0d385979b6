package common;

import entity.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * Holds the logged-in user and the rights of the user's group, read from table rights at login.
 */
public class LoginInfo {

    private static User user;
    private static List rights = new ArrayList();

    public static User getUser() {
        return user;
    }

    public static void setUser(User u, EntityManager em) {
        user = u;
        rights = em.createNativeQuery("SELECT Rights FROM rights WHERE GroupCode = ?")
                .setParameter(1, u.getGroupCode() == null ? null : u.getGroupCode().getGroupCode())
                .getResultList();
    }

    public static boolean hasRights(String right) {
        return rights.contains(right);
    }
}
