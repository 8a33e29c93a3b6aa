/*
 * Immutable value for the outcome of one permission check: its name, whether it was granted, and
 * the rationale flag. equals and hashCode cover all three fields, so two results match only when
 * every field matches.
 */
package com.eltator.gamesdk.twpermissions;

/**
 * 权限信息
 */
public class Permission {
    /*申请的权限名*/
    public final String name;
    /*权限是否通过*/
    public final boolean granted;
    /*是否应该需要进一步授权（永远失效直到用户手动开启）*/
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * The rationale flag defaults to false; this is the form the requester uses for both granted
     * and denied results.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        // name must be non-null, because equals and hashCode call its methods directly.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: for name hash h, granted true and rationale false,
        // the result is (h*31+1)*31+0.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
