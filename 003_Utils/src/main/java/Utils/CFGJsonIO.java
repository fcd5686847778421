/*
 * Converts a grammar to and from indented JSON through two plain data classes: saving copies
 * symbols, start symbol and productions into a CFGDto for Jackson to write, and loading reads a
 * CFGDto back and rebuilds a new CFG by adding symbols, then the start symbol, then each
 * production.
 */
package Utils;

import Models.CFG.CFG;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class CFGJsonIO {
    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    public static void saveCFG(Path file, CFG cfg) throws IOException {
        CFGDto dto = toDto(cfg);
        MAPPER.writeValue(file.toFile(), dto);
    }

    public static CFG loadCFG(Path file) throws IOException {
        CFGDto dto = MAPPER.readValue(file.toFile(), CFGDto.class);
        return fromDto(dto);
    }

    private static CFGDto toDto(CFG cfg) {
        CFGDto dto = new CFGDto();
        dto.nonTerminals = new ArrayList<>(cfg.getNonTerminals());
        dto.terminals = new ArrayList<>(cfg.getTerminals());
        dto.startSymbol = cfg.getStartSymbol();

        dto.productions = new ArrayList<>();
        // Each left-hand side becomes one ProductionDto holding all its alternatives, so A with
        // right sides [a] and [b] is written as lhs "A", rhs [["a"],["b"]].
        cfg.getProductions().forEach((lhs, rhsSet) -> {
            ProductionDto pd = new ProductionDto();
            pd.lhs = lhs;
            pd.rhs = new ArrayList<>();
            for (List<String> rhs : rhsSet) {
                pd.rhs.add(new ArrayList<>(rhs));
            }
            dto.productions.add(pd);
        });
        return dto;
    }

    private static CFG fromDto(CFGDto dto) {
        CFG cfg = new CFG();
        // A list missing from the JSON is null here, and its loop throws NullPointerException.
        for (String nt : dto.nonTerminals) cfg.addNonTerminal(nt);
        for (String t : dto.terminals) cfg.addTerminal(t);
        // A missing start symbol reads as null and is skipped, leaving the new CFG's own value.
        if (dto.startSymbol != null) cfg.setStartSymbol(dto.startSymbol);

        for (ProductionDto pd : dto.productions) {
            for (List<String> rhs : pd.rhs) {
                cfg.addProduction(pd.lhs, rhs);
            }
        }
        return cfg;
    }

    public static class CFGDto {
        public List<String> nonTerminals;
        public List<String> terminals;
        public List<ProductionDto> productions;
        public String startSymbol;
    }

    public static class ProductionDto {
        public String lhs;
        public List<List<String>> rhs;
    }
}
