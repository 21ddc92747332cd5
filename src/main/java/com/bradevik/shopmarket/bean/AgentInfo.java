package com.bradevik.shopmarket.bean;

import java.util.ArrayList;

/**
 * The agent levels one can apply for (Index/agents.html), lowest first: each is bought as a
 * package goods at its price.
 */
public class AgentInfo {
    private AgentDatas datas;

    public AgentDatas getDatas() {
        return datas;
    }

    public static class AgentDatas {
        private ArrayList<Agent> agents;

        public ArrayList<Agent> getAgents() {
            return agents;
        }

        /** One level: the package's price and its goods id. */
        public static class Agent {
            private String integral;
            private String goodsid;

            public String getIntegral() {
                return integral;
            }

            public String getGoodsid() {
                return goodsid;
            }
        }
    }
}
