package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;

import com.zensavel.mobile.operator.datamodel.ABTrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * My Trips: trips kept in Sugar and found again as the trips screen finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsJobTest {

    @Test
    public void aSavedTripIsFoundByItsType() {
        ABTrip upcoming = new ABTrip();
        upcoming.setType("upcoming");
        upcoming.setTicketNo("PNR1");
        upcoming.save();
        ABTrip past = new ABTrip();
        past.setType("past");
        past.setTicketNo("PNR2");
        past.save();

        List<ABTrip> found = ABTrip.find(ABTrip.class, "type = ? ", "upcoming");
        assertEquals(1, found.size());
        assertEquals("PNR1", found.get(0).getTicketNo());
    }
}
