/*
 * Holds fixed application UUIDs as shared constants, parsed once when the class loads;
 * UUID.fromString ignores letter case, so the upper-case first value equals its lower-case
 * spelling.
 */
package com.garmeria.esupcommon;

import java.util.UUID;

public class AppUuids {
    public static final UUID MAIN_APP_ID = UUID.fromString("9C20FD33-C8A2-4819-A53D-09AD3C2095C2");
    public static final UUID SECOND_APP_ID = UUID.fromString("99678013-2064-485c-a2cc-91eae9abd1c4");
    public static final UUID THIRD_APP_ID = UUID.fromString("8bc08032-8905-43d1-a048-3b9d6630b6c7");
    public static final UUID FOURTH_APP_ID = UUID.fromString("7ff8dac2-f3af-4e3a-b3db-6712e3380a57");
    public static final UUID FIFTH_APP_ID = UUID.fromString("2738b168-7d83-480d-b5fa-8437724ce1c5");
    public static final UUID EMPTY_ID = UUID.fromString("00000000-0000-0000-0000-000000000000");
}
