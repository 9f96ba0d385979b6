/*
 * Entry form for transfer documents, built entirely through DocumentEntry.init. The list columns,
 * header editors and line columns are passed as flat arrays, and the Add Item button creates lines
 * from items picked at the from site.
 */
package form.transaction;

import entity.Item;
import entity.Transfer;
import entity.Transfersummary;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Stock transfers: the lines leave the stock of the from site and enter that of the to site.
 */
public class TransferEntry extends DocumentEntry {

    private JButton addItemButton = new JButton("Add Item");

    public TransferEntry() {
        // The list array holds property/header pairs, the header array holds label/property/editor
        // triples and the line array holds property/header/type-code triples; both site editors
        // use the Site lookup.
        init(Transfersummary.class, "1 = 1", "transferDate",
                new String[] {"transferNo", "Transfer #", "transferDate", "Date", "siteCode1.siteName", "From", "siteCode2.siteName", "To"},
                new Object[] {"From Site:", "siteCode1", lookup(BaseLookup.LookupType.Site), "To Site:", "siteCode2", lookup(BaseLookup.LookupType.Site),
                    "Date:", "transferDate", dateField(), "Remarks:", "remarks", new JTextField()},
                new String[] {"itemCode.itemCode", "Code", "s", "itemCode.itemSpecs", "Description", "s", "quantity", "Quantity", "N",
                    "transferUnit.unitOfMeasureCode", "Unit", "s"},
                addItemButton);
        addItemButton.addActionListener(e -> {
            Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
            // Items are offered from siteCode1, the from site; each one becomes a line in its buy
            // unit, added through addLine.
            for (Item item : pickItems(transfersummary.getSiteCode1())) {
                Transfer transfer = new Transfer();
                transfer.setTransferNo(transfersummary);
                transfer.setItemCode(item);
                transfer.setTransferUnit(item.getBuyUnit());
                addLine(transfersummary, transfer);
            }
        });
    }

    @Override
    protected List details(Object doc) {
        return ((Transfersummary) doc).getTransferList();
    }

    @Override
    protected String series(Object doc) {
        // Every transfer uses the series ST, whatever the document.
        return "ST";
    }
}
