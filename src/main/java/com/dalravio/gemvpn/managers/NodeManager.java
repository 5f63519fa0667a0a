/*
 * Turns server node data into the rows of a node-picking list for free or VIP users, and tracks
 * which node the user has selected. processData builds the tier's rows with processFreeData or
 * processVIPData, then setDefaultNode publishes them as nodeList and picks a selection: the node
 * saved in MMKV if it is still listed, otherwise a fallback from the same country or another
 * group. Each row carries a type code: 0 auto-select row, 1 title row, 2 single node, 3 country
 * group. Every change of selection is saved to MMKV and announced with a "NotificationNodeChanged"
 * notification.
 */
package com.dalravio.gemvpn.managers;

import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.models.ConfigBean;
import com.dalravio.gemvpn.models.CountryNodeBean;
import com.dalravio.gemvpn.models.DataResultBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeManager {
    private static final String TAG = "NodeManager";

    private static final String KEY_last_pk = "Key_last_pk";
    private static final String KEY_last_country = "Key_last_country";

    private static NodeManager mInstance;
    /**
     * The rows currently shown, set by setDefaultNode to either freeNodes or vipNodes; the list is
     * shared by reference, not copied.
     */
    public List<NodeBaseBean> nodeList = new ArrayList<>();
    /**
     * Rows built by the latest processFreeData call that had nodes; an empty or null response
     * leaves the previous rows in place.
     */
    private List<NodeBaseBean> freeNodes = new ArrayList<>();
    private List<NodeBaseBean> vipNodes = new ArrayList<>();

    private NodeBean currentSelectNode;
    /**
     * Taken from the latest non-empty response of either tier, so getAdsOrder reflects whichever
     * tier was processed last.
     */
    private ConfigBean configData;

    private NodeManager() {
    }

    public static synchronized NodeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NodeManager();
            mInstance.setup();
        }
        return mInstance;
    }

    private void setup() {


    }

    public NodeBean getCurrentSelectNode() {
        return currentSelectNode;
    }

    public void setCurrentSelectNode(NodeBean node) {
        if (node == null) {
            return;
        }
        // Reference comparison: setting the same object again neither writes MMKV nor posts a
        // notification, while an equal node from a newer list counts as a change.
        if (this.currentSelectNode != node) {
            currentSelectNode = node;
            MMKV mmkv = MMKV.defaultMMKV();
            // setVIPDefaultNode and setFreeDefaultNode read this pk and country to restore the
            // selection; -1 and an empty country are their "nothing saved" defaults.
            mmkv.putInt(KEY_last_pk, currentSelectNode.pk);
            mmkv.putString(KEY_last_country, currentSelectNode.country);
            NotificationManager.defaultCenter().postNotification("NotificationNodeChanged");
        }
    }

    /**
     * 根据ip去掉重复node
     */
    private List<NodeBean> removeRepeatNodes(List<NodeBean> originNodes) {
        // Later nodes with the same ip overwrite earlier ones, and the result follows HashMap
        // order, not input order; for example A(ip1), B(ip2), C(ip1) give two nodes, B and C, in
        // no fixed order.
        Map<String, NodeBean> nodeMap = new HashMap<>();
        for (NodeBean nodeBean : originNodes) {
            nodeMap.put(nodeBean.ip, nodeBean);
        }
        return new ArrayList<>(nodeMap.values());
    }

    public List<String> getAdsOrder() {
        if (configData == null || configData.adsOrder == null) {
            return null;
        }
        return configData.adsOrder;
    }

    public void processData(Boolean isVip, DataResultBean data) {
        // isVip must not be null, since it is unboxed here.
        if (isVip) {
            processVIPData(data);
        } else {
            processFreeData(data);
        }
        // Runs even when the processing step returned early on empty data, so the tier's previous
        // rows are published again and a default node is chosen again.
        setDefaultNode(isVip);
    }

    public void processFreeData(DataResultBean data) {
        if (data == null || data.nodes == null || data.nodes.size() == 0) {
            return;
        }
        configData = data.config;
        List<NodeBaseBean> dataList = new ArrayList<>();
        List<NodeBean> freeNodes = new ArrayList<>();
        List<NodeBean> vipNodes = new ArrayList<>();

        // Every node is marked as a single-node row and split by its "VIP" tag; tags is an array,
        // so it is wrapped in a list for the contains check.
        for (NodeBean node : data.nodes) {
            // type 2: single node
            node.type = 2;
            if (node.tags != null && Arrays.asList(node.tags).contains("VIP")) {
                vipNodes.add(node);
            } else {
                freeNodes.add(node);
            }
        }

        // Only the free side is deduplicated by ip; VIP-tagged nodes are kept as they came.
        freeNodes = removeRepeatNodes(freeNodes);

        // Auto Select
        NodeBaseBean autoNode = new NodeBaseBean();
        autoNode.type = 0;
        dataList.add(autoNode);

        // Free Node
        List<NodeBean> randomNodes = freeNodes.subList(0, Math.min(3, freeNodes.size()));
        java.util.Collections.shuffle(randomNodes);
        dataList.addAll(randomNodes);

        // VIP Node
        dataList.addAll(vipNodes.subList(0, Math.min(2, vipNodes.size())));

        // Title
        NodeBaseBean titleNode = new NodeBaseBean();
        titleNode.type = 1;
        dataList.add(titleNode);

        // Country Node
        Map<String, CountryNodeBean> groupedNodes = new HashMap<>();
        // Groups are built from all response nodes, VIP-tagged and ip duplicates included, keyed
        // by the exact country string; each group copies country and display name from its first
        // node.
        for (NodeBean node : data.nodes) {
            CountryNodeBean nodes = groupedNodes.get(node.country);
            if (nodes == null) {
                nodes = new CountryNodeBean();
                nodes.type = 3;

                nodes.country = node.country;
                nodes.country_display = node.country_display;
                groupedNodes.put(node.country, nodes);
            }
            nodes.nodeList.add(node);
        }
        // The US group, if any, goes first after the title; the other countries follow in
        // ascending country-code order.
        if (groupedNodes.containsKey("US")) {
            // A group keyed exactly "US" comes right after the title; the other keys follow
            // sorted, so "JP" and "DE" come out as DE, JP.
            dataList.add(groupedNodes.get("US"));
        }
        groupedNodes.remove("US");
        Object[] keys = groupedNodes.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            dataList.add(groupedNodes.get(keys[i]));
        }

        this.freeNodes = dataList;
    }

    public void processVIPData(DataResultBean data) {
        if (data == null || data.nodes == null || data.nodes.size() == 0) {
            return;
        }
        configData = data.config;
        List<NodeBaseBean> dataList = new ArrayList<>();
        // No tag split is made in this tier; every response node is marked as a single-node row.
        for (NodeBean node : data.nodes) {
            // type 2: single node
            node.type = 2;
        }

        List<NodeBean> uniqueNodes = removeRepeatNodes(data.nodes);

        // Auto Select
        NodeBaseBean autoNode = new NodeBaseBean();
        autoNode.type = 0;
        dataList.add(autoNode);

        // Auto Select Node
        List<NodeBean> randomNodes = uniqueNodes.subList(0, Math.min(3, uniqueNodes.size()));
        java.util.Collections.shuffle(randomNodes);
        dataList.addAll(randomNodes);

        // Country Node
        Map<String, CountryNodeBean> groupedNodes = new HashMap<>();
        // Groups use the full response list, so nodes dropped as ip duplicates still appear inside
        // their country group.
        for (NodeBean node : data.nodes) {
            CountryNodeBean nodes = groupedNodes.get(node.country);
            if (nodes == null) {
                nodes = new CountryNodeBean();
                nodes.type = 3;

                nodes.country = node.country;
                nodes.country_display = node.country_display;
                groupedNodes.put(node.country, nodes);
            }
            nodes.nodeList.add(node);
        }

        // The random picks are checked ignoring case, while the group lookup below uses the exact
        // key "US".
        boolean hasUsNode = false;
        for (NodeBean node : randomNodes) {
            if (node.country.equalsIgnoreCase("US")) {
                hasUsNode = true;
                break;
            }
        }

        // us random node display
        if (!hasUsNode) {
            // If no random pick is in the US, the first node of the US group becomes a fourth
            // quick row before the title; for picks JP, DE, SG and a US group [a, b], node a is
            // added.
            CountryNodeBean usGroup = groupedNodes.get("US");
            if (usGroup != null && usGroup.nodeList.size() > 0) {
                dataList.add(usGroup.nodeList.get(0));
            }
        }
        // Title
        NodeBaseBean titleNode = new NodeBaseBean();
        titleNode.type = 1;
        dataList.add(titleNode);

        // The US group leaves the map once added, so the sorted loop lists each other country
        // once, in ascending key order.
        CountryNodeBean usGroup = groupedNodes.get("US");
        if (usGroup != null) {
            dataList.add(usGroup);
            groupedNodes.remove("US");
        }
        Object[] keys = groupedNodes.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            dataList.add(groupedNodes.get(keys[i]));
        }

        vipNodes = dataList;
    }

    /**
     * nodeList is replaced even when the tier's rows are empty, but then the current selection is
     * kept.
     */
    public void setDefaultNode(boolean vip) {
        if (vip) {
            nodeList = vipNodes;
            setVIPDefaultNode(vipNodes);
        } else {
            nodeList = freeNodes;
            setFreeDefaultNode(freeNodes);
        }
    }

    private void setVIPDefaultNode(List<NodeBaseBean> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        MMKV mmkv = MMKV.defaultMMKV();
        int pk = mmkv.getInt(KEY_last_pk, -1);
        String country = mmkv.getString(KEY_last_country, "");
        List<NodeBaseBean> filterList = new ArrayList<>();
        if (pk == -1 || country.isEmpty()) {
            for (NodeBaseBean node : nodes) {
                // With nothing saved, the first country group that has nodes supplies a random
                // node, which is the US group whenever one exists.
                if (node != null && node.type == 3) {
                    CountryNodeBean groupNode = (CountryNodeBean) node;
                    if (groupNode.nodeList.size() == 0) {
                        continue;
                    }
                    filterList.addAll(groupNode.nodeList);
                    Collections.shuffle(filterList);
                    setCurrentSelectNode((NodeBean) filterList.get(0));
                    break;
                }
            }

            return;
        }

        // 找节点
        for (NodeBaseBean baseNode : nodes) {
            // Only the first group whose country matches the saved one, ignoring case, is
            // collected.
            if (baseNode != null && baseNode.type == 3) {
                CountryNodeBean groupNode = (CountryNodeBean) baseNode;
                if (groupNode.nodeList.size() == 0) {
                    continue;
                }
                if (groupNode.country != null && !groupNode.country.isEmpty() && groupNode.country.equalsIgnoreCase(country)) {
                    filterList.addAll(groupNode.nodeList);
                    break;
                }
            }
        }

        // If the saved country is no longer listed, a random node of the first non-empty group
        // with a non-empty country is chosen.
        if (filterList.size() == 0) {
            // 找列表随机一个
            for (NodeBaseBean baseNode : nodes) {
                if (baseNode != null && baseNode.type == 3) {
                    CountryNodeBean groupNode = (CountryNodeBean) baseNode;
                    if (groupNode.nodeList.size() == 0) {
                        continue;
                    }
                    if (groupNode.country != null && !groupNode.country.isEmpty()) {
                        filterList.addAll(groupNode.nodeList);

                        Collections.shuffle(filterList);
                        setCurrentSelectNode((NodeBean) filterList.get(0));
                        break;
                    }
                }
            }
        } else {
            // 找节点
            for (NodeBaseBean node : filterList) {
                // Prefers the node with the saved pk; otherwise a random node of that country is
                // chosen below, so saved pk 7 with a group holding pks 4 and 9 gives 4 or 9.
                if (node != null && node.type == 2) {
                    NodeBean nodeBean = (NodeBean) node;
                    if (nodeBean.pk == pk) {
                        setCurrentSelectNode(nodeBean);
                        return;
                    }
                }
            }

            Collections.shuffle(filterList);
            setCurrentSelectNode((NodeBean) filterList.get(0));
        }
    }

    private void setFreeDefaultNode(List<NodeBaseBean> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        int pk = mmkv.getInt(KEY_last_pk, -1);
        String country = mmkv.getString(KEY_last_country, "");
        // With nothing saved, the first single-node row without the "VIP" tag is chosen, which is
        // the first of the shuffled free picks; group rows are skipped.
        if (pk == -1 || country.isEmpty()) {
            for (NodeBaseBean node : nodes) {
                if (node != null && node.type == 2) {
                    NodeBean nodeBean = (NodeBean) node;

                    boolean isVip = (nodeBean.tags != null && Arrays.asList(nodeBean.tags).contains("VIP"));
                    if (isVip) {
                        continue;
                    }
                    setCurrentSelectNode((NodeBean) node);
                    break;
                }
            }
            return;
        }

        List<NodeBaseBean> filterList = new ArrayList<>();
        // 找节点
        for (NodeBaseBean baseNode : nodes) {
            // Collects only the non-VIP nodes of the group matching the saved country; a group
            // holding only VIP nodes leaves the list empty.
            if (baseNode != null && baseNode.type == 3) {
                CountryNodeBean groupNode = (CountryNodeBean) baseNode;
                if (groupNode.nodeList.size() == 0) {
                    continue;
                }
                if (groupNode.country != null && !groupNode.country.isEmpty() && groupNode.country.equalsIgnoreCase(country)) {
                    for (NodeBaseBean item : groupNode.nodeList) {
                        NodeBean nodeBean = (NodeBean) item;

                        boolean isVip = (nodeBean.tags != null && Arrays.asList(nodeBean.tags).contains("VIP"));
                        if (isVip) {
                            continue;
                        }
                        filterList.add(item);
                    }
                    break;
                }
            }
        }

        // Falls back to the first non-VIP single-node row when the saved country has no free
        // nodes.
        if (filterList.size() == 0) {
            // 取列表第一个非VIP节点
            for (NodeBaseBean baseNode : nodes) {
                if (baseNode != null && baseNode.type == 2) {
                    NodeBean nodeBean = (NodeBean) baseNode;

                    boolean isVip = (nodeBean.tags != null && Arrays.asList(nodeBean.tags).contains("VIP"));
                    if (isVip) {
                        continue;
                    }

                    setCurrentSelectNode((NodeBean) baseNode);
                    break;
                }
            }
        } else {
            // 找节点
            for (NodeBaseBean baseNode : filterList) {
                // Only free nodes were collected, so a saved VIP pk never matches here and a
                // random free node of that country is chosen instead.
                if (baseNode != null && baseNode.type == 2) {
                    NodeBean nodeBean = (NodeBean) baseNode;
                    if (nodeBean.pk == pk) {
                        setCurrentSelectNode(nodeBean);
                        return;
                    }
                }
            }

            Collections.shuffle(filterList);
            setCurrentSelectNode((NodeBean) filterList.get(0));
        }
    }

}
