package common;

import entity.User;

import javax.persistence.EntityManager;

/**
 * Holds the logged-in user and the rights of the user's group, read from table rights.
 */
public class LoginInfo {

    private static User user;
    private static EntityManager entityManager;

    public static User getUser() {
        return user;
    }

    public static void setUser(User u, EntityManager em) {
        user = u;
        entityManager = em;
    }

    public static boolean hasRights(String right) {
        return user != null && !entityManager.createNativeQuery("SELECT Rights FROM rights WHERE GroupCode = ? AND Rights = ?")
                .setParameter(1, user.getGroupCode().getGroupCode()).setParameter(2, right).getResultList().isEmpty();
    }
}
