package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped page of users with a total count as a long. The fields are package-private and read
 * through getters.
 */
public class UserListResult {

    @SerializedName(value = "users")
    List<User> users;

    @SerializedName(value = "total_number")
    long totalNumber;

    public List<User> getUsers() {
        return users;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

}
