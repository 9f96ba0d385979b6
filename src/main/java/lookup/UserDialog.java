/*
 * Search dialog over active users, sorted by code; the picked key is found as a User.
 */
package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UserDialog extends LookupDialog {

    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("User List");
        query.append("SELECT UserCode 'Code' ");
        // CONCAT_WS joins the parts as "Last, First" and skips a NULL part, so a missing first
        // name leaves only the last name.
        query.append(",CONCAT_WS(', ', LastName, FirstName) 'Name' ");
        query.append("FROM user ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY UserCode ");
        entityClass = User.class;
    }
}
