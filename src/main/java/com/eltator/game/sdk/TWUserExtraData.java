/*
 * Plain data holder for role, server, guild, profession, money and time values. Callers fill it
 * through setters and read it back through getters. No method validates, converts or links one
 * field to another. An unset field keeps the Java default, so strings read back as null and
 * numbers as 0.
 */
package com.eltator.game.sdk;

public class TWUserExtraData {
    /**
     * The six codes run from 1 to 6, but setDataType accepts any int, so nothing in this class
     * makes dataType hold one of them.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_DEFINED_EVENT = 6;
    private String rct;
    /**
     * roleGradeUTime, roleCreateTime and totalOnlineTime are longs whose unit this class does not
     * fix; callers must agree on it, and an unset one reads as 0.
     */
    private long roleGradeUTime;
    private String roleGradeDesc;
    /**
     * balance, totalPayAmount and moneyNum are strings, so no number format or range is checked
     * and an unset value is null rather than zero.
     */
    private String balance;  // 角色当前剩余玩家币
    private String totalPayAmount; // 角色累计充值金额
    private long totalOnlineTime; //角色累计在线时长
    /**
     * guildroleid, professionid, professionroleid, vip, userID and roleGender are primitive ints,
     * so a reader cannot tell "never set" from an explicit 0.
     */
    private int guildroleid;  //公会身份id
    private String guildrolename;  //公会身份名
    private String additionalParameters;
    /**
     * eventType is a free string kept apart from the int dataType; setting one never changes the
     * other.
     */
    private String eventType;
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * roleLevel and guildLevel are strings while power is a long and vip an int, so levels need
     * parsing before any numeric comparison.
     */
    private String roleLevel;
    private long roleCreateTime;
    private String serverID;
    private String serverName;
    private String moneyNum;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private long power;
    private int professionid;
    private String profession;
    /**
     * The deprecated string gender and the int roleGender are separate fields with separate
     * accessors.
     */
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private int userID;
    private int roleGender;

    public String getRct() {
        return rct;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public String getRoleGradeDesc() {
        return roleGradeDesc;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public int getGuildroleid() {
        return guildroleid;
    }

    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Returns only what setGender stored; it does not read roleGender.
     */
    @Deprecated
    public String getGender() {
        return gender;
    }

    @Deprecated
    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getProfessionroleid() {
        return professionroleid;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    /**
     * Stored as one opaque string; any structure inside it is left to the caller to build and
     * parse.
     */
    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getRoleGender() {
        return roleGender;
    }

    /**
     * Sets only roleGender; the deprecated gender string stays as it was.
     */
    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }
}
