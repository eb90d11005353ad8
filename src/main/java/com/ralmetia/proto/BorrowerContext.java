/*
 * Holds the stored borrower context as an immutable value, with a builder and a hand-written
 * protobuf codec. `parseFrom` reads fields by number into a `Builder` and builds the result.
 * `writeTo` emits each field that differs from its default. The builder's setters turn null into
 * "" (or USER), so every string field is non-null, which `writeString` relies on. Defaults and
 * omitted fields line up: writing and then parsing restores the same values.
 */
package com.ralmetia.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The borrower context kept in borrower_context_prefs.pb, read and written in protobuf wire format.
 * Immutable; change it through {@link #toBuilder()}.
 */
public final class BorrowerContext {

    /**
     * The enum ordinal is the wire number, so reordering or inserting constants changes how stored
     * data reads. USER, at 0, doubles as the default.
     */
    public enum BorrowerContextType { USER, LOAN, LOAN_APP }

    /**
     * Built from a fresh builder: type USER, every string "", `showSwitchLoan` false.
     */
    private static final BorrowerContext DEFAULT_INSTANCE = new Builder().build();

    private final BorrowerContextType type;
    private final String guid;
    private final String sideMenuTitle;
    private final String sideMenuSubtitle;
    private final boolean showSwitchLoan;
    private final String userLoanAppGuid;
    private final String loanOfficerGuid;
    private final String companyGuid;
    private final String appUserGuid;
    private final String loanGuid;

    private BorrowerContext(Builder b) {
        type = b.type;
        guid = b.guid;
        sideMenuTitle = b.sideMenuTitle;
        sideMenuSubtitle = b.sideMenuSubtitle;
        showSwitchLoan = b.showSwitchLoan;
        userLoanAppGuid = b.userLoanAppGuid;
        loanOfficerGuid = b.loanOfficerGuid;
        companyGuid = b.companyGuid;
        appUserGuid = b.appUserGuid;
        loanGuid = b.loanGuid;
    }

    public static BorrowerContext getDefaultInstance() { return DEFAULT_INSTANCE; }

    public static Builder newBuilder() { return new Builder(); }

    /**
     * Copies all ten fields. A field added to the class must be added here, or
     * `toBuilder().build()` will drop it.
     */
    public Builder toBuilder() {
        return new Builder().setType(type).setGuid(guid).setSideMenuTitle(sideMenuTitle)
                .setSideMenuSubtitle(sideMenuSubtitle).setShowSwitchLoan(showSwitchLoan)
                .setUserLoanAppGuid(userLoanAppGuid).setLoanOfficerGuid(loanOfficerGuid)
                .setCompanyGuid(companyGuid).setAppUserGuid(appUserGuid).setLoanGuid(loanGuid);
    }

    public BorrowerContextType getType() { return type; }
    public String getGuid() { return guid; }
    /** The context's own id: the guid of its user, loan or loan application. */
    public String getId() { return guid; }
    public String getSideMenuTitle() { return sideMenuTitle; }
    public String getSideMenuSubtitle() { return sideMenuSubtitle; }
    public boolean getShowSwitchLoan() { return showSwitchLoan; }
    public String getUserLoanAppGuid() { return userLoanAppGuid; }
    public String getLoanOfficerGuid() { return loanOfficerGuid; }
    public String getCompanyGuid() { return companyGuid; }
    public String getAppUserGuid() { return appUserGuid; }
    public String getLoanGuid() { return loanGuid; }
    /** The side menu's names for the context's title and subtitle. */
    public String getTitle() { return sideMenuTitle; }
    public String getSubtitle() { return sideMenuSubtitle; }
    /** When the server offers switching loans, the side menu offers that instead of a new application. */
    public boolean isNewLoanAppDisabled() { return showSwitchLoan; }

    /** Unknown fields are skipped; an unknown enum number reads as USER. */
    public static BorrowerContext parseFrom(InputStream input) throws IOException {
        // `readTag` returns 0 at end of input, which ends the loop. The field number is the tag
        // shifted right by three bits, discarding the wire type. A field repeated in the stream
        // keeps its last value, since each setter overwrites.
        CodedInputStream in = CodedInputStream.newInstance(input);
        Builder b = new Builder();
        BorrowerContextType[] types = BorrowerContextType.values();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (tag >>> 3) {
                // Out-of-range numbers map to USER: 2 reads as LOAN_APP, while 3 or -1 read as
                // USER.
                case 1: int t = in.readEnum(); b.setType(t >= 0 && t < types.length ? types[t] : BorrowerContextType.USER); break;
                case 2: b.setGuid(in.readString()); break;
                case 3: b.setSideMenuTitle(in.readString()); break;
                case 4: b.setSideMenuSubtitle(in.readString()); break;
                case 5: b.setShowSwitchLoan(in.readBool()); break;
                case 6: b.setUserLoanAppGuid(in.readString()); break;
                case 7: b.setLoanOfficerGuid(in.readString()); break;
                case 8: b.setCompanyGuid(in.readString()); break;
                case 9: b.setAppUserGuid(in.readString()); break;
                case 10: b.setLoanGuid(in.readString()); break;
                // `skipField` returns false on an end-group tag. Parsing then stops and returns
                // what was read so far.
                default: if (!in.skipField(tag)) return b.build();
            }
        }
        return b.build();
    }

    /** Fields holding their default value are not written, as proto3 does. */
    public void writeTo(OutputStream output) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(output);
        // USER is never written because parsing a missing field 1 already yields USER. Field 5
        // below follows the same rule for false.
        if (type != BorrowerContextType.USER) out.writeEnum(1, type.ordinal());
        writeString(out, 2, guid);
        writeString(out, 3, sideMenuTitle);
        writeString(out, 4, sideMenuSubtitle);
        if (showSwitchLoan) out.writeBool(5, true);
        writeString(out, 6, userLoanAppGuid);
        writeString(out, 7, loanOfficerGuid);
        writeString(out, 8, companyGuid);
        writeString(out, 9, appUserGuid);
        writeString(out, 10, loanGuid);
        // `CodedOutputStream` buffers, so without `flush` some bytes may never reach `output`. The
        // stream is not closed.
        out.flush();
    }

    private static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        // Empty strings are skipped, and the parser's builder starts at "", so they come back as
        // "". A null value would throw here, which the builder's setters prevent.
        if (!value.isEmpty()) out.writeString(field, value);
    }

    public static final class Builder {
        private BorrowerContextType type = BorrowerContextType.USER;
        private String guid = "";
        private String sideMenuTitle = "";
        private String sideMenuSubtitle = "";
        private boolean showSwitchLoan;
        private String userLoanAppGuid = "";
        private String loanOfficerGuid = "";
        private String companyGuid = "";
        private String appUserGuid = "";
        private String loanGuid = "";

        private Builder() { }

        /**
         * Keeps every string field non-null, so getters never return null and `writeString` can
         * call `isEmpty()`.
         */
        private static String orEmpty(String value) { return value == null ? "" : value; }

        /**
         * Null maps to USER, the same default the wire format uses.
         */
        public Builder setType(BorrowerContextType value) { type = value == null ? BorrowerContextType.USER : value; return this; }
        public Builder setGuid(String value) { guid = orEmpty(value); return this; }
        public Builder setSideMenuTitle(String value) { sideMenuTitle = orEmpty(value); return this; }
        public Builder setSideMenuSubtitle(String value) { sideMenuSubtitle = orEmpty(value); return this; }
        public Builder setShowSwitchLoan(boolean value) { showSwitchLoan = value; return this; }
        public Builder setUserLoanAppGuid(String value) { userLoanAppGuid = orEmpty(value); return this; }
        public Builder setLoanOfficerGuid(String value) { loanOfficerGuid = orEmpty(value); return this; }
        public Builder setCompanyGuid(String value) { companyGuid = orEmpty(value); return this; }
        public Builder setAppUserGuid(String value) { appUserGuid = orEmpty(value); return this; }
        public Builder setLoanGuid(String value) { loanGuid = orEmpty(value); return this; }

        /**
         * Resets every field to the value a new builder starts with.
         */
        public Builder clear() {
            return setType(BorrowerContextType.USER).setGuid("").setSideMenuTitle("").setSideMenuSubtitle("")
                    .setShowSwitchLoan(false).setUserLoanAppGuid("").setLoanOfficerGuid("").setCompanyGuid("")
                    .setAppUserGuid("").setLoanGuid("");
        }

        /**
         * Copies the builder's current values. Later setter calls on the same builder do not
         * change an instance already built.
         */
        public BorrowerContext build() { return new BorrowerContext(this); }
    }
}
