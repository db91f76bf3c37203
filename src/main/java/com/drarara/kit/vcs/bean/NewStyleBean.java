/*
 * Holds a nested, mutable record shaped like the JSON sample in the Javadoc below. At the top are
 * a status, a number and a type, plus a detail block. Inside the detail block is a product list
 * made of one major entry and a list of additional entries. The types only store values: each
 * field is read and written through its own getter and setter with no checks, conversions or
 * shared state, so whatever is set comes back unchanged. Numeric sample keys become boxed Double
 * fields and text keys become String fields, so every field starts as null until it is set.
 */
package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * Top of the tree: product data is reached by chaining getDetail(), getProductList() and then
 * getMajor() or getAdditional(). Any link in that chain can be null if it was never set, so each
 * step needs its own null check. No equals, hashCode or toString are declared, so two instances
 * compare by identity as inherited from Object.
 */
public class NewStyleBean {

    /**
     * queryStatus :
     * insuranceNo :
     * insuranceType :
     * detail : {"insuranceNo":"","appntName":"","insuredName":"","isSelf":"","productList":{"major":{"holderAddr":"","riskName":"","slScope":"","holderBirthday":"","coveragePeriod":"","holderCardType":"","insuredName":"","insuredCardType":"","insuredCardNo":"","holderCardNo":"","insuredAge":0,"payType":"","chargeType":"","chargePeriod":"","payYear":"","chargeYear":0,"holderName":"","holderSex":"","sa":0,"chargeCont":"","exemptPremium":"","unit":0,"guaranteePeriodType":"","guaranteeReceivePeriod":"","coverageYear":0,"policyYear":"","periodPrem":0,"recordSingleChannel":"","renewalFlag":0,"holderPhoneNo":"","insuredSex":"","convergeYear":"","chargeTimes":0,"chargeMode":""},"additional":[{"holderAddr":"","riskName":"","slScope":"","holderBirthday":"","coveragePeriod":"","holderCardType":"","insuredName":"","insuredCardType":"","insuredCardNo":"","holderCardNo":"","insuredAge":0,"payType":"","chargeType":"","chargePeriod":"","payYear":"","chargeYear":0,"holderName":"","holderSex":"","sa":0,"chargeCont":"","exemptPremium":"","unit":0,"guaranteePeriodType":"","guaranteeReceivePeriod":"","coverageYear":0,"policyYear":"","periodPrem":0,"recordSingleChannel":"","renewalFlag":0,"holderPhoneNo":"","insuredSex":"","convergeYear":"","chargeTimes":0,"chargeMode":""}]}}
     */

    private String queryStatus;
    /**
     * Independent of DetailBean.insuranceNo: setting one never updates the other, so code that
     * needs both to agree has to set them separately.
     */
    private String insuranceNo;
    private String insuranceType;
    /**
     * Null until setDetail is called; nothing in this class creates a default DetailBean.
     */
    private DetailBean detail;

    /**
     * Returns whatever was last set, or null if setQueryStatus was never called; the status is
     * kept as text and is not checked against any set of allowed values.
     */
    public String getQueryStatus() {
        return queryStatus;
    }

    public void setQueryStatus(String queryStatus) {
        this.queryStatus = queryStatus;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    /**
     * Returns the stored DetailBean reference itself, so changes made through the returned object
     * are seen by this bean.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Static nested class, so it can be created with new NewStyleBean.DetailBean() without any
     * enclosing NewStyleBean instance. It holds the second level of the sample: four text values
     * and the product list.
     */
    public static class DetailBean {
        /**
         * insuranceNo :
         * appntName :
         * insuredName :
         * isSelf :
         * productList : {"major":{"holderAddr":"","riskName":"","slScope":"","holderBirthday":"","coveragePeriod":"","holderCardType":"","insuredName":"","insuredCardType":"","insuredCardNo":"","holderCardNo":"","insuredAge":0,"payType":"","chargeType":"","chargePeriod":"","payYear":"","chargeYear":0,"holderName":"","holderSex":"","sa":0,"chargeCont":"","exemptPremium":"","unit":0,"guaranteePeriodType":"","guaranteeReceivePeriod":"","coverageYear":0,"policyYear":"","periodPrem":0,"recordSingleChannel":"","renewalFlag":0,"holderPhoneNo":"","insuredSex":"","convergeYear":"","chargeTimes":0,"chargeMode":""},"additional":[{"holderAddr":"","riskName":"","slScope":"","holderBirthday":"","coveragePeriod":"","holderCardType":"","insuredName":"","insuredCardType":"","insuredCardNo":"","holderCardNo":"","insuredAge":0,"payType":"","chargeType":"","chargePeriod":"","payYear":"","chargeYear":0,"holderName":"","holderSex":"","sa":0,"chargeCont":"","exemptPremium":"","unit":0,"guaranteePeriodType":"","guaranteeReceivePeriod":"","coverageYear":0,"policyYear":"","periodPrem":0,"recordSingleChannel":"","renewalFlag":0,"holderPhoneNo":"","insuredSex":"","convergeYear":"","chargeTimes":0,"chargeMode":""}]}
         */

        private String insuranceNo;
        private String appntName;
        private String insuredName;
        /**
         * isSelf is kept as a String, not a boolean, so callers compare the text itself and must
         * treat null as never set.
         */
        private String isSelf;
        /**
         * Null until set; in the sample, both the major object and the additional array sit under
         * this one key.
         */
        private ProductListBean productList;


        /**
         * Reads only DetailBean's own insuranceNo, never the top-level one in NewStyleBean.
         */
        public String getInsuranceNo() {
            return insuranceNo;
        }

        public void setInsuranceNo(String insuranceNo) {
            this.insuranceNo = insuranceNo;
        }

        public String getAppntName() {
            return appntName;
        }

        public void setAppntName(String appntName) {
            this.appntName = appntName;
        }

        public String getInsuredName() {
            return insuredName;
        }

        public void setInsuredName(String insuredName) {
            this.insuredName = insuredName;
        }

        public String getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(String isSelf) {
            this.isSelf = isSelf;
        }

        /**
         * Returns the stored reference, so edits made through it change this DetailBean; returns
         * null if setProductList was never called.
         */
        public ProductListBean getProductList() {
            return productList;
        }

        public void setProductList(ProductListBean productList) {
            this.productList = productList;
        }

        /**
         * Groups one MajorBean with a list of AdditionalBean entries, matching the sample, where
         * major is a single object and additional is an array.
         */
        public static class ProductListBean {

            /**
             * A single object, unlike additional, which holds any number of entries.
             */
            private MajorBean major;
            /**
             * Can be null when never set, or an empty list when set that way; code that loops over
             * it has to handle both cases separately.
             */
            private List<AdditionalBean> additional;


            /**
             * Null when no major entry was set; the additional entries are reached through
             * getAdditional, not through this object.
             */
            public MajorBean getMajor() {
                return major;
            }

            public void setMajor(MajorBean major) {
                this.major = major;
            }

            /**
             * Returns the stored list itself, so adding or removing entries through the result
             * changes this bean's contents. Which List implementation it is depends on whoever
             * called setAdditional.
             */
            public List<AdditionalBean> getAdditional() {
                return additional;
            }

            /**
             * Keeps the given reference, so later changes the caller makes to that list show up
             * here too.
             */
            public void setAdditional(List<AdditionalBean> additional) {
                this.additional = additional;
            }

            /**
             * Holds the fields of the major entry, typed by the sample: a sample string becomes a
             * String field and a sample number becomes a Double. For example, "payYear":"" gives a
             * String while "chargeYear":0 gives a Double. AdditionalBean declares the same fields
             * but shares no supertype with this class, so code written for one type does not
             * accept the other.
             */
            public static class MajorBean {
                private String holderAddr;
                private String riskName;
                private String slScope;
                private String holderBirthday;
                private String coveragePeriod;
                private String holderCardType;
                private String insuredName;
                private String insuredCardType;
                private String insuredCardNo;
                private String holderCardNo;
                /**
                 * Boxed Double rather than primitive double, so an unset age stays null instead of
                 * 0.0; a sample value of 0 is held as 0.0.
                 */
                private Double insuredAge;
                private String payType;
                private String chargeType;
                private String chargePeriod;
                private String payYear;
                private Double chargeYear;
                private String holderName;
                private String holderSex;
                /**
                 * Same null-versus-zero rule as the other Double fields: assigning getSa() to a
                 * primitive double when sa was never set throws NullPointerException on unboxing.
                 */
                private Double sa;
                private String chargeCont;
                private String exemptPremium;
                private Double unit;
                private String guaranteePeriodType;
                private String guaranteeReceivePeriod;
                private Double coverageYear;
                private String policyYear;
                private Double periodPrem;
                private String recordSingleChannel;
                /**
                 * Stored as a Double even though the sample shows a whole number, so a flag of 1
                 * reads back as 1.0. Calling equals against Integer 1 returns false, because the
                 * boxed types differ.
                 */
                private Double renewalFlag;
                private String holderPhoneNo;
                private String insuredSex;
                private String convergeYear;
                /**
                 * insuredPhoneNo, riskNo and appntAge here, and holderInsuredRelation declared
                 * further down, are not in the Javadoc sample. They stay null unless a setter is
                 * called with a value.
                 */
                private String insuredPhoneNo;
                private String riskNo;
                /**
                 * Another whole-number count kept as a Double: a value of 3 is stored as 3.0, so
                 * turning it into an int needs intValue() after a null check.
                 */
                private Double chargeTimes;
                private String chargeMode;
                private Double appntAge;

                public String getRiskName() {
                    return riskName;
                }

                public void setRiskName(String riskName) {
                    this.riskName = riskName;
                }

                public String getSlScope() {
                    return slScope;
                }

                public void setSlScope(String slScope) {
                    this.slScope = slScope;
                }

                public String getCoveragePeriod() {
                    return coveragePeriod;
                }

                public void setCoveragePeriod(String coveragePeriod) {
                    this.coveragePeriod = coveragePeriod;
                }

                public String getInsuredCardNo() {
                    return insuredCardNo;
                }

                public void setInsuredCardNo(String insuredCardNo) {
                    this.insuredCardNo = insuredCardNo;
                }

                public String getChargeType() {
                    return chargeType;
                }

                public void setChargeType(String chargeType) {
                    this.chargeType = chargeType;
                }

                public String getChargePeriod() {
                    return chargePeriod;
                }

                public void setChargePeriod(String chargePeriod) {
                    this.chargePeriod = chargePeriod;
                }

                /**
                 * Returns the boxed value exactly as stored, null included, so callers doing
                 * arithmetic must check for null first.
                 */
                public Double getSa() {
                    return sa;
                }

                public void setSa(Double sa) {
                    this.sa = sa;
                }

                public String getHolderAddr() {
                    return holderAddr;
                }

                public void setHolderAddr(String holderAddr) {
                    this.holderAddr = holderAddr;
                }

                public String getRecordSingleChannel() {
                    return recordSingleChannel;
                }

                public void setRecordSingleChannel(String recordSingleChannel) {
                    this.recordSingleChannel = recordSingleChannel;
                }

                public String getConvergeYear() {
                    return convergeYear;
                }

                public void setConvergeYear(String convergeYear) {
                    this.convergeYear = convergeYear;
                }

                public String getPayType() {
                    return payType;
                }

                public void setPayType(String payType) {
                    this.payType = payType;
                }

                public String getExemptPremium() {
                    return exemptPremium;
                }

                public void setExemptPremium(String exemptPremium) {
                    this.exemptPremium = exemptPremium;
                }

                public String getGuaranteeReceivePeriod() {
                    return guaranteeReceivePeriod;
                }

                public void setGuaranteeReceivePeriod(String guaranteeReceivePeriod) {
                    this.guaranteeReceivePeriod = guaranteeReceivePeriod;
                }

                /**
                 * Reads a field declared just below these accessors; Java lets methods use fields
                 * declared later in the class, so this ordering has no effect.
                 */
                public String getHolderInsuredRelation() {
                    return holderInsuredRelation;
                }

                public void setHolderInsuredRelation(String holderInsuredRelation) {
                    this.holderInsuredRelation = holderInsuredRelation;
                }

                /**
                 * Declared among the methods instead of with the other fields, but it behaves
                 * exactly like them and starts as null.
                 */
                private String holderInsuredRelation;

                public String getPayYear() {
                    return payYear;
                }

                public void setPayYear(String payYear) {
                    this.payYear = payYear;
                }

                /**
                 * May return null; with a sample value of 0, the result is 0.0, not the integer 0.
                 */
                public Double getInsuredAge() {
                    return insuredAge;
                }

                public void setInsuredAge(Double insuredAge) {
                    this.insuredAge = insuredAge;
                }

                /**
                 * chargeYear is a Double while payYear is a String, so the two cannot be compared
                 * directly; a stored 20 reads back as 20.0.
                 */
                public Double getChargeYear() {
                    return chargeYear;
                }

                public void setChargeYear(Double chargeYear) {
                    this.chargeYear = chargeYear;
                }

                public String getInsuredName() {
                    return insuredName;
                }

                public void setInsuredName(String insuredName) {
                    this.insuredName = insuredName;
                }

                public String getHolderName() {
                    return holderName;
                }

                public void setHolderName(String holderName) {
                    this.holderName = holderName;
                }

                public String getHolderSex() {
                    return holderSex;
                }

                public void setHolderSex(String holderSex) {
                    this.holderSex = holderSex;
                }


                public String getGuaranteePeriodType() {
                    return guaranteePeriodType;
                }

                public void setGuaranteePeriodType(String guaranteePeriodType) {
                    this.guaranteePeriodType = guaranteePeriodType;
                }

                /**
                 * Returns null when never set, which differs from a stored 0.0, so a null check
                 * and a zero check are two separate cases.
                 */
                public Double getRenewalFlag() {
                    return renewalFlag;
                }

                /**
                 * Accepts null, which puts the flag back into the unset state.
                 */
                public void setRenewalFlag(Double renewalFlag) {
                    this.renewalFlag = renewalFlag;
                }

                /**
                 * periodPrem is a binary floating-point Double, so a value such as 0.1 is not
                 * stored exactly, and sums of several premiums can pick up small rounding
                 * differences.
                 */
                public Double getPeriodPrem() {
                    return periodPrem;
                }

                /**
                 * Takes any Double, including negative values and NaN; no range check is applied.
                 */
                public void setPeriodPrem(Double periodPrem) {
                    this.periodPrem = periodPrem;
                }

                public String getHolderPhoneNo() {
                    return holderPhoneNo;
                }

                public void setHolderPhoneNo(String holderPhoneNo) {
                    this.holderPhoneNo = holderPhoneNo;
                }

                /**
                 * coverageYear is a Double, unlike policyYear and convergeYear, which are Strings,
                 * so these year-like fields cannot be compared without converting one side.
                 */
                public Double getCoverageYear() {
                    return coverageYear;
                }

                public void setCoverageYear(Double coverageYear) {
                    this.coverageYear = coverageYear;
                }

                public String getInsuredSex() {
                    return insuredSex;
                }

                public void setInsuredSex(String insuredSex) {
                    this.insuredSex = insuredSex;
                }

                /**
                 * unit follows the sample's numeric 0, so it holds 0.0 once set from that value.
                 */
                public Double getUnit() {
                    return unit;
                }

                /**
                 * No range check: a negative or fractional unit is stored as given.
                 */
                public void setUnit(Double unit) {
                    this.unit = unit;
                }

                public String getPolicyYear() {
                    return policyYear;
                }

                public void setPolicyYear(String policyYear) {
                    this.policyYear = policyYear;
                }

                public String getHolderCardNo() {
                    return holderCardNo;
                }

                public void setHolderCardNo(String holderCardNo) {
                    this.holderCardNo = holderCardNo;
                }

                public String getChargeMode() {
                    return chargeMode;
                }

                public void setChargeMode(String chargeMode) {
                    this.chargeMode = chargeMode;
                }

                public String getRiskNo() {
                    return riskNo;
                }

                public void setRiskNo(String riskNo) {
                    this.riskNo = riskNo;
                }

                /**
                 * Null when unset; the value is read back exactly as it was set, with no rounding
                 * to a whole number.
                 */
                public Double getChargeTimes() {
                    return chargeTimes;
                }

                /**
                 * Stores the value as given; a fractional value such as 2.5 is kept, because
                 * nothing rounds it.
                 */
                public void setChargeTimes(Double chargeTimes) {
                    this.chargeTimes = chargeTimes;
                }

                public String getHolderBirthday() {
                    return holderBirthday;
                }

                public void setHolderBirthday(String holderBirthday) {
                    this.holderBirthday = holderBirthday;
                }

                public String getInsuredCardType() {
                    return insuredCardType;
                }

                public void setInsuredCardType(String insuredCardType) {
                    this.insuredCardType = insuredCardType;
                }


                /**
                 * appntAge has no link to insuredAge: the two ages are set and read separately,
                 * and neither is derived from the other.
                 */
                public Double getAppntAge() {
                    return appntAge;
                }

                public void setAppntAge(Double appntAge) {
                    this.appntAge = appntAge;
                }


                public String getHolderCardType() {
                    return holderCardType;
                }

                public void setHolderCardType(String holderCardType) {
                    this.holderCardType = holderCardType;
                }

                public String getChargeCont() {
                    return chargeCont;
                }

                public void setChargeCont(String chargeCont) {
                    this.chargeCont = chargeCont;
                }

                /**
                 * Like every getter here, it returns the stored String unchanged, with no trimming
                 * or format check.
                 */
                public String getInsuredPhoneNo() {
                    return insuredPhoneNo;
                }

                public void setInsuredPhoneNo(String insuredPhoneNo) {
                    this.insuredPhoneNo = insuredPhoneNo;
                }
            }

            /**
             * Holds one entry of the additional array. It declares the same fields, types and
             * accessors as MajorBean but is a separate class, so changing the field set of one
             * leaves the other as it is.
             */
            public static class AdditionalBean {
                private String holderAddr;
                private String riskName;
                private String slScope;
                private String holderBirthday;
                private String coveragePeriod;
                private String holderCardType;
                private String insuredName;
                private String insuredCardType;
                private String insuredCardNo;
                private String holderCardNo;
                /**
                 * Same boxed-Double rule as in MajorBean: null when unset, 0.0 when the value
                 * given is 0.
                 */
                private Double insuredAge;
                private String payType;
                private String chargeType;
                private String chargePeriod;
                private String payYear;
                private Double chargeYear;
                private String holderName;
                private String holderSex;
                private Double sa;
                private String chargeCont;
                private String exemptPremium;
                private Double unit;
                private String guaranteePeriodType;
                private String guaranteeReceivePeriod;
                private Double coverageYear;
                private String policyYear;
                private Double periodPrem;
                private String recordSingleChannel;
                /**
                 * As in MajorBean, a flag of 1 reads back as 1.0, and it is null when never set.
                 */
                private Double renewalFlag;
                private String holderPhoneNo;
                private String insuredSex;
                private String convergeYear;
                /**
                 * These fields, like holderInsuredRelation below, are again outside the Javadoc
                 * sample and stay null unless they are set.
                 */
                private String insuredPhoneNo;
                private String riskNo;
                private Double chargeTimes;
                private String chargeMode;
                private Double appntAge;

                public String getRiskName() {
                    return riskName;
                }

                public void setRiskName(String riskName) {
                    this.riskName = riskName;
                }

                public String getSlScope() {
                    return slScope;
                }

                public void setSlScope(String slScope) {
                    this.slScope = slScope;
                }

                public String getCoveragePeriod() {
                    return coveragePeriod;
                }

                public void setCoveragePeriod(String coveragePeriod) {
                    this.coveragePeriod = coveragePeriod;
                }

                public String getInsuredCardNo() {
                    return insuredCardNo;
                }

                public void setInsuredCardNo(String insuredCardNo) {
                    this.insuredCardNo = insuredCardNo;
                }

                public String getChargeType() {
                    return chargeType;
                }

                public void setChargeType(String chargeType) {
                    this.chargeType = chargeType;
                }

                public String getChargePeriod() {
                    return chargePeriod;
                }

                public void setChargePeriod(String chargePeriod) {
                    this.chargePeriod = chargePeriod;
                }

                /**
                 * Each entry in the additional list has its own sa; nothing here adds them up or
                 * relates them to the major entry's sa.
                 */
                public Double getSa() {
                    return sa;
                }

                public void setSa(Double sa) {
                    this.sa = sa;
                }

                public String getHolderAddr() {
                    return holderAddr;
                }

                public void setHolderAddr(String holderAddr) {
                    this.holderAddr = holderAddr;
                }

                public String getRecordSingleChannel() {
                    return recordSingleChannel;
                }

                public void setRecordSingleChannel(String recordSingleChannel) {
                    this.recordSingleChannel = recordSingleChannel;
                }

                public String getConvergeYear() {
                    return convergeYear;
                }

                public void setConvergeYear(String convergeYear) {
                    this.convergeYear = convergeYear;
                }

                public String getPayType() {
                    return payType;
                }

                public void setPayType(String payType) {
                    this.payType = payType;
                }

                public String getExemptPremium() {
                    return exemptPremium;
                }

                public void setExemptPremium(String exemptPremium) {
                    this.exemptPremium = exemptPremium;
                }

                public String getGuaranteeReceivePeriod() {
                    return guaranteeReceivePeriod;
                }

                public void setGuaranteeReceivePeriod(String guaranteeReceivePeriod) {
                    this.guaranteeReceivePeriod = guaranteeReceivePeriod;
                }

                /**
                 * Uses a field declared after this method, which Java allows.
                 */
                public String getHolderInsuredRelation() {
                    return holderInsuredRelation;
                }

                public void setHolderInsuredRelation(String holderInsuredRelation) {
                    this.holderInsuredRelation = holderInsuredRelation;
                }

                /**
                 * Declared mid-class, as in MajorBean, and starts as null like the rest.
                 */
                private String holderInsuredRelation;

                public String getPayYear() {
                    return payYear;
                }

                public void setPayYear(String payYear) {
                    this.payYear = payYear;
                }

                /**
                 * Returns null when unset; a sample value of 0 comes back as 0.0.
                 */
                public Double getInsuredAge() {
                    return insuredAge;
                }

                public void setInsuredAge(Double insuredAge) {
                    this.insuredAge = insuredAge;
                }

                public Double getChargeYear() {
                    return chargeYear;
                }

                public void setChargeYear(Double chargeYear) {
                    this.chargeYear = chargeYear;
                }

                public String getInsuredName() {
                    return insuredName;
                }

                public void setInsuredName(String insuredName) {
                    this.insuredName = insuredName;
                }

                public String getHolderName() {
                    return holderName;
                }

                public void setHolderName(String holderName) {
                    this.holderName = holderName;
                }

                public String getHolderSex() {
                    return holderSex;
                }

                public void setHolderSex(String holderSex) {
                    this.holderSex = holderSex;
                }

                public String getGuaranteePeriodType() {
                    return guaranteePeriodType;
                }

                public void setGuaranteePeriodType(String guaranteePeriodType) {
                    this.guaranteePeriodType = guaranteePeriodType;
                }

                public Double getRenewalFlag() {
                    return renewalFlag;
                }

                public void setRenewalFlag(Double renewalFlag) {
                    this.renewalFlag = renewalFlag;
                }

                /**
                 * Each additional entry keeps its own periodPrem; a total across the major and
                 * additional entries has to be computed by the caller, summing only non-null
                 * values.
                 */
                public Double getPeriodPrem() {
                    return periodPrem;
                }

                public void setPeriodPrem(Double periodPrem) {
                    this.periodPrem = periodPrem;
                }

                public String getHolderPhoneNo() {
                    return holderPhoneNo;
                }

                public void setHolderPhoneNo(String holderPhoneNo) {
                    this.holderPhoneNo = holderPhoneNo;
                }

                /**
                 * coverageYear is numeric here while policyYear and convergeYear are text, the
                 * same split as in MajorBean.
                 */
                public Double getCoverageYear() {
                    return coverageYear;
                }

                public void setCoverageYear(Double coverageYear) {
                    this.coverageYear = coverageYear;
                }

                public String getInsuredSex() {
                    return insuredSex;
                }

                public void setInsuredSex(String insuredSex) {
                    this.insuredSex = insuredSex;
                }

                public Double getUnit() {
                    return unit;
                }

                public void setUnit(Double unit) {
                    this.unit = unit;
                }

                public String getPolicyYear() {
                    return policyYear;
                }

                public void setPolicyYear(String policyYear) {
                    this.policyYear = policyYear;
                }

                public String getHolderCardNo() {
                    return holderCardNo;
                }

                public void setHolderCardNo(String holderCardNo) {
                    this.holderCardNo = holderCardNo;
                }

                public String getChargeMode() {
                    return chargeMode;
                }

                public void setChargeMode(String chargeMode) {
                    this.chargeMode = chargeMode;
                }

                public String getRiskNo() {
                    return riskNo;
                }

                public void setRiskNo(String riskNo) {
                    this.riskNo = riskNo;
                }

                /**
                 * Null when unset; for a stored 2.0, intValue() gives 2.
                 */
                public Double getChargeTimes() {
                    return chargeTimes;
                }

                public void setChargeTimes(Double chargeTimes) {
                    this.chargeTimes = chargeTimes;
                }

                public String getHolderBirthday() {
                    return holderBirthday;
                }

                public void setHolderBirthday(String holderBirthday) {
                    this.holderBirthday = holderBirthday;
                }

                public String getInsuredCardType() {
                    return insuredCardType;
                }

                public void setInsuredCardType(String insuredCardType) {
                    this.insuredCardType = insuredCardType;
                }


                /**
                 * Independent of insuredAge in the same entry; neither value is derived from the
                 * other.
                 */
                public Double getAppntAge() {
                    return appntAge;
                }

                public void setAppntAge(Double appntAge) {
                    this.appntAge = appntAge;
                }


                public String getHolderCardType() {
                    return holderCardType;
                }

                public void setHolderCardType(String holderCardType) {
                    this.holderCardType = holderCardType;
                }

                public String getChargeCont() {
                    return chargeCont;
                }

                public void setChargeCont(String chargeCont) {
                    this.chargeCont = chargeCont;
                }

                /**
                 * Returns the stored value unchanged; no format or length check is applied on
                 * either set or get.
                 */
                public String getInsuredPhoneNo() {
                    return insuredPhoneNo;
                }

                public void setInsuredPhoneNo(String insuredPhoneNo) {
                    this.insuredPhoneNo = insuredPhoneNo;
                }
            }
        }
    }
}
