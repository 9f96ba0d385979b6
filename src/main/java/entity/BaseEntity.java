/*
 * Common base for persistent records. It owns the property change support that subclass setters
 * fire through, stamps audit fields from the logged-in user, builds the validation messages that
 * getSaveError implementations return, and offers rounding helpers. Subclasses supply the key and
 * the four audit fields. create() is meant for construction, and update() or addUpdateListener()
 * for later edits. Audit stamping does nothing when no user is logged in.
 */
package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

public abstract class BaseEntity {

    /**
     * Subclass setters fire through this support directly, so every bound property reaches the
     * listeners added via addPropertyChangeListener.
     */
    protected PropertyChangeSupport changeSupport;
    protected boolean include;

    public BaseEntity() {
        this.changeSupport = new PropertyChangeSupport(this);
        include = false;
    }

    public abstract Object getPrimarykey();
    public abstract String getSaveError();
    public abstract String getCreatedID();
    public abstract void setCreatedID(String createdID);
    public abstract Date getCreatedDate();
    public abstract void setCreatedDate(Date createdDate);
    public abstract String getUpdatedID();
    public abstract void setUpdatedID(String updatedID);
    public abstract Date getUpdatedDate();
    public abstract void setUpdatedDate(Date updatedDate);


    /**
     * Final, so every subclass stamps creation the same way; when nobody is logged in, both fields
     * keep their current values.
     */
    public final void create() {
        if (LoginInfo.getUser() != null){
            setCreatedID(LoginInfo.getUser().getUserCode());
            setCreatedDate(new Date());
        }

    }

    public void update() {
        if (LoginInfo.getUser() != null){
            setUpdatedID(LoginInfo.getUser().getUserCode());
            setUpdatedDate(new Date());
        }

    }


    
    /**
     * Once registered, every property change stamps updatedDate. Changes other than updatedDate
     * and updatedID also stamp updatedID when a user is logged in, so setting updatedID does not
     * stamp it again.
     */
    public void addUpdateListener() {
        this.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                if (LoginInfo.getUser() != null && !pce.getPropertyName().equals("updatedDate") && !pce.getPropertyName().equals("updatedID")) {
                    setUpdatedID(LoginInfo.getUser().getUserCode());
                }                
                setUpdatedDate(new Date());
            }
        });
    }

    public String msgNoError() {
        return "OK";
    }

    public String msgValueRequired(String field) {
        return "Value required for " + field;
    }

    public String msgValueCannotBeZero(String field) {
        return "Value for " + field + " cannot be zero";
    }

    public String msgValueCannotBeNegative(String field) {
        return "Value for " + field + " cannot be negative";
    }

    public String msgValueCannotBeLater(String firstDate, String secondDate) {
        return firstDate + " cannot be later than " + secondDate;
    }

    public String msgValueCannotBeMoreThan(String firstValue, String secondValue) {
        return firstValue + " cannot be more than " + secondValue;
    }

    public String msgValueCannotBeLessThan(String firstValue, String secondValue) {
        return firstValue + " cannot be less than " + secondValue;
    }

    public String msgStringMustBeAtLeast(String field, String numOfCharacters) {
        return field + " must be at least " + numOfCharacters + " characters long";
    }

    public String msgStringMustBeExactly(String field, String numOfCharacters) {
        return field + " must be exactly " + numOfCharacters + " characters long";
    }
    public String msgStringMustBeLessThan(String field, String numOfCharacters) {
        return field + " must be less than " + numOfCharacters + " characters long";
    }

    /**
     * Validates detail rows in order and stops at the first one whose getSaveError differs from
     * "OK", numbering rows from one; for example, a failing third row gives "Detail row # 3: "
     * followed by its message. Every element must be a BaseEntity or the cast fails, and an empty
     * list is itself an error.
     */
    public String getSaveError(List list) {
        if (list.isEmpty()) {
            return "Record must have at least one detail.";
        }
        String noError = msgNoError();
        for (int i = 0; i < list.size(); i++) {
            String value = ((BaseEntity) list.get(i)).getSaveError();
            if (!value.equals(noError)) {
                return "Detail row # " + Integer.toString(i + 1) + ": " + value;
            }
        }
        return msgNoError();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Rounds half up to two decimals by scaling by 100: 1.236 becomes 123.6, rounds to 124 and
     * returns 1.24. Null passes through as null.
     */
    public static Double round2(Double num) {
        if (num == null) {
            return null;
        }
        double result;
        result = num * 100;
        result = Math.round(result);
        result = result / 100;
        return result;
    }

    /**
     * Rounds toward positive infinity at the given number of decimals: ceil(1.231, 2) scales to
     * 123.1, ceils to 124 and returns 1.24, while -1.235 gives -1.23.
     */
    public static double ceil(double num, int places) {
        double result;
        result = num * Math.pow(10, places);
        result = Math.ceil(result);
        result = result / Math.pow(10, places);
        return result;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        boolean oldInclude = this.include;
        this.include = include;
        // PropertyChangeSupport skips the event when the old and new values are equal, so setting
        // the same value notifies nobody.
        changeSupport.firePropertyChange("include", oldInclude, include);
    }
}
