/*
 * Checks IdCheck's identity and room answers against sessions written straight into the LoginBean
 * singleton, as plain JUnit tests with no app running; each session call replaces the one before.
 */
package com.peltavo.ihv.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The identity and room rules that gate the screens (visitor, family member, owner, bound, default room). */
public class IdCheckTest {

    private static void session(String identity, String... roomIdAndMark) {
        List<LoginJson.Rooms> rooms = new ArrayList<>();
        // Arguments come in pairs of room id and default mark, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < roomIdAndMark.length; i += 2) {
            // Rooms is an inner class, so each room needs an enclosing LoginJson instance.
            LoginJson.Rooms room = new LoginJson().new Rooms();
            room.roomId = roomIdAndMark[i];
            room.defaultMark = roomIdAndMark[i + 1];
            rooms.add(room);
        }
        LoginBean.getInstance().setOwnerIdentity(identity);
        LoginBean.getInstance().setRooms(rooms);
    }

    @Test
    public void identityFlags() {
        session(SystemConstant.IS_VISITOR_FLAG, "", "0");
        assertTrue(IdCheck.isVisitor());
        assertFalse(IdCheck.isOwner());
        assertFalse(IdCheck.isHasDefaultRoom());
        session(SystemConstant.IS_FAMILY_FLAG, "r1", "0");
        assertTrue(IdCheck.isFamily());
        assertFalse(IdCheck.isVisitor());
    }

    @Test
    public void aSingleRoomWithoutIdMeansNotBound() {
        session(SystemConstant.IS_OWNER_FLAG, "", "0");
        assertFalse(IdCheck.isBind());
        assertFalse(IdCheck.ownerIsBind());
        session(SystemConstant.IS_OWNER_FLAG, "r1", "0");
        assertTrue(IdCheck.isBind());
        assertTrue(IdCheck.ownerIsBind());
        // Two rooms, both without id, still count as bound for isBind, so only a single room
        // without id means unbound; ownerIsBind is false for a family member.
        session(SystemConstant.IS_FAMILY_FLAG, "", "0", "", "0");
        assertTrue(IdCheck.isBind());
        assertFalse(IdCheck.ownerIsBind());
    }

    @Test
    public void defaultRoomIsTheOneMarkedOne() {
        session(SystemConstant.IS_OWNER_FLAG, "r1", "0", "r2", "1");
        assertTrue(IdCheck.isHasDefaultRoom());
        session(SystemConstant.IS_OWNER_FLAG, "r1", "0", "r2", "0");
        assertFalse(IdCheck.isHasDefaultRoom());
        // A room marked 1 but without id is not a default room.
        session(SystemConstant.IS_FAMILY_FLAG, "", "1");
        assertFalse(IdCheck.isHasDefaultRoom());
        session(SystemConstant.IS_FAMILY_FLAG, "r1", "1");
        assertTrue(IdCheck.isHasDefaultRoom());
    }
}
