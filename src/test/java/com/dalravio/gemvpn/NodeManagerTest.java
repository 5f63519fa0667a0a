package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.models.CountryNodeBean;
import com.dalravio.gemvpn.models.DataResultBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NodeManagerTest extends AppTestBase {

    static NodeBean node(int pk, String country, String ip, String tag) {
        NodeBean node = new NodeBean();
        node.pk = pk;
        node.country = country;
        node.country_display = country;
        node.ip = ip;
        node.host = "n" + pk + ".nodes.example";
        node.tags = tag == null ? new String[0] : new String[]{tag};
        return node;
    }

    /** A fresh copy each time, as a reload from the server gives. */
    private static DataResultBean data() {
        DataResultBean data = new DataResultBean();
        data.nodes = new ArrayList<>(List.of(
                node(1, "US", "ip1", null), node(2, "US", "ip1", null), node(3, "US", "ip3", "VIP"),
                node(4, "JP", "ip4", null), node(5, "DE", "ip5", null), node(6, "JP", "ip6", "VIP"),
                node(7, "SG", "ip7", "VIP"), node(8, "DE", "ip8", "VIP")));
        return data;
    }

    private static List<NodeBaseBean> rows() {
        return NodeManager.getInstance().nodeList;
    }

    private static int selected() {
        return NodeManager.getInstance().getCurrentSelectNode().pk;
    }

    /** The country groups as "code:count", in list order. */
    private static List<String> groups() {
        List<String> groups = new ArrayList<>();
        for (NodeBaseBean row : rows()) {
            if (row.type == 3) {
                groups.add(((CountryNodeBean) row).country + ":" + ((CountryNodeBean) row).nodeList.size());
            }
        }
        return groups;
    }

    @Test
    public void freeListAndDefaultNode() {
        NodeManager manager = NodeManager.getInstance();
        manager.processData(false, data());

        // auto, free nodes de-duplicated by ip (3), two VIP nodes, title, US first then by code
        List<Integer> types = new ArrayList<>();
        for (NodeBaseBean row : rows()) {
            types.add(row.type);
        }
        assertEquals(List.of(0, 2, 2, 2, 2, 2, 1, 3, 3, 3, 3), types);
        Set<Integer> quick = Set.of(((NodeBean) rows().get(1)).pk, ((NodeBean) rows().get(2)).pk,
                ((NodeBean) rows().get(3)).pk);
        assertEquals(Set.of(2, 4, 5), quick);
        assertEquals(3, ((NodeBean) rows().get(4)).pk);
        assertEquals(6, ((NodeBean) rows().get(5)).pk);
        assertEquals(List.of("US:3", "DE:2", "JP:2", "SG:1"), groups());

        // nothing saved: the first quick row
        assertEquals(((NodeBean) rows().get(1)).pk, selected());

        // saved pk and country win over a reload, found by pk in a fresh copy
        NodeBean germany = (NodeBean) ((CountryNodeBean) rows().get(8)).nodeList.get(0);
        manager.setCurrentSelectNode(germany);
        manager.processData(false, data());
        assertEquals(5, selected());
        assertNotSame(germany, manager.getCurrentSelectNode());

        // saved pk gone: a free node of the saved country
        manager.setCurrentSelectNode(node(99, "JP", "ip99", null));
        manager.processData(false, data());
        assertEquals(4, selected());

        // saved country with VIP nodes only: a free user falls back to the first quick row
        manager.setCurrentSelectNode(node(7, "SG", "ip7", "VIP"));
        manager.processData(false, data());
        assertEquals(((NodeBean) rows().get(1)).pk, selected());
        assertTrue(Set.of(2, 4, 5).contains(selected()));

        // no US node: no US group, the others still by code
        DataResultBean noUs = data();
        noUs.nodes.removeIf(node -> node.country.equals("US"));
        manager.processData(false, noUs);
        assertEquals(List.of("DE:2", "JP:2", "SG:1"), groups());
    }

    @Test
    public void vipListAndDefaultNode() {
        NodeManager manager = NodeManager.getInstance();
        manager.processData(true, data());

        // groups keep every node, VIP ones included; a US node is always among the quick rows
        assertEquals(List.of("US:3", "DE:2", "JP:2", "SG:1"), groups());
        boolean usQuick = false;
        for (int i = 1; rows().get(i).type == 2; i++) {
            usQuick |= ((NodeBean) rows().get(i)).country.equals("US");
        }
        assertTrue(usQuick);

        // nothing saved: a node of the first group, US
        assertEquals("US", manager.getCurrentSelectNode().country);

        // a VIP user keeps a saved VIP node
        manager.setCurrentSelectNode(node(7, "SG", "ip7", "VIP"));
        manager.processData(true, data());
        assertEquals(7, selected());

        // saved country not in the list: a node of the first group
        manager.setCurrentSelectNode(node(50, "FR", "ip50", null));
        manager.processData(true, data());
        assertEquals("US", manager.getCurrentSelectNode().country);
    }
}
