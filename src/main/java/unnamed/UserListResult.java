package unnamed;

import java.util.List;

/**
 * One page of users. totalNumber is read from total_number and is separate from the size of users.
 */
public class UserListResult {

    @JsonField(name = "users")
    List<User> users;

    @JsonField(name = "total_number")
    long totalNumber;

    public List<User> getUsers() {
        return users;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

}
