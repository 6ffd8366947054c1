package cn.bravalin.insaits2.modules.user.entity;

public enum Gender {
    MALE, FEMALE, UNKNOWN;

    /**
     * Any stored value that is not a gender name, such as "", gives UNKNOWN.
     */
    public static Gender from(String name) {
        for (Gender gender : values()) {
            if (gender.name().equals(name)) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
