/*
 * Lists history records with their change date, new check date and the changing user's formatted
 * name, ordered by change date, with caching on and History as the entity class.
 */
package lookup;

import entity.History;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class HistoryDialog extends LookupDialog {
	   public HistoryDialog(Frame parent, String filter, EntityManager entityManager) {
	        super(parent, entityManager);
	        bCache = true;
	        setTitle("History List");
	        query.append("SELECT HistoryID 'ID' ");
	        query.append(",DateChange 'Date Changed' ");
	        query.append(",NewCheckDate 'New Check Date' ");
	        // Formats the user as "Last, First Middle"; concat_ws skips a NULL middle name instead
	        // of nulling the whole value.
	        query.append(",concat_ws(' ', concat(user.lastname,', ',user.firstName), user.middleName) 'Change By' ");
	        query.append("FROM history ");
	        query.append("JOIN  user ");
	        query.append("ON user.userCode = history.ChangedBy ");
	        // 1=1 lets a raw filter be appended as-is when it starts with AND.
	        query.append("WHERE 1=1 ");
	        if (filter != null) {
	            query.append(filter);
	        }
	        query.append("ORDER BY DateChange ");
	        
	        System.out.println(query);
	        
	        entityClass = History.class;
	    }

	    @Override
	    protected void format() {
	        table.getColumnModel().getColumn(0).setPreferredWidth(80);
	        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
	        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
	        
	    }
}
