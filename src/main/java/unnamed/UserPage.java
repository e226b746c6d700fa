package unnamed;

import java.util.ArrayList;

/**
 * One page of a user list, as the list screens show it.
 */
public class UserPage {
    private ArrayList<ChatUser> users;
    private String sinceId;

    public static UserPage fromResponse(UserListResult response) {
        UserPage page = new UserPage();
        ArrayList<ChatUser> users = new ArrayList<>();
        if (response != null && response.getUsers() != null) {
            for (User user : response.getUsers()) {
                users.add(ChatUser.convert(user));
            }
        }
        page.setUsers(users);
        return page;
    }

    public ArrayList<ChatUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<ChatUser> users) {
        this.users = users;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }
}
