package panel;

import entity.Customer;

import javax.swing.JPanel;

/**
 * Holds a customer as a bound property, so bindings such as ${customer.printName} re-read it
 * whenever a new customer is set.
 */
public class EntityContainer extends JPanel {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        Customer oldCustomer = this.customer;
        this.customer = customer;
        firePropertyChange("customer", oldCustomer, customer);
    }
}
