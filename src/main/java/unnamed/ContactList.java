package unnamed;

import java.util.ArrayList;

/**
 * Wrapper for the contacts array. The getter returns the stored list itself, not a copy.
 */
public class ContactList {
    @JsonField(value = "contacts")
    private ArrayList<User> contacts;

    public ArrayList<User> getContacts() {
        return contacts;
    }
}
