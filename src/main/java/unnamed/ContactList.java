/*
 * Gson-mapped holder that exposes the parsed "contacts" array as a list of users.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ContactList {
    @SerializedName(value = "contacts")
    private ArrayList<User> contacts;

    public ArrayList<User> getContacts() {
        return contacts;
    }
}
